package unnamed;

/** Stand-in for the Phenotype client's completion listener of a registration task. */
public interface RegisterCallback {
    void onRegistered(PhenotypeTask task);
}
