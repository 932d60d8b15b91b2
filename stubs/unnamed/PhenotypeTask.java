package unnamed;

/**
 * Stand-in for the Phenotype client's task. The stand-in's work is done when the task is made,
 * so a listener is called at once with the finished task.
 */
public final class PhenotypeTask {
    private final boolean successful;

    PhenotypeTask(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public PhenotypeTask addOnCompleteListener(RegisterCallback listener) {
        listener.onRegistered(this);
        return this;
    }
}
