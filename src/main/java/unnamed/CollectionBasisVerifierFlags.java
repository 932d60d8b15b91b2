/*
 * Verifier switches read without a Context; one method only reads a flag and returns nothing.
 */
package unnamed;

public interface CollectionBasisVerifierFlags {
    boolean isCbvV2Enabled();

    boolean isGoogleSignatureCheckEnabled();

    void readLogVerifierResultFlag();
}
