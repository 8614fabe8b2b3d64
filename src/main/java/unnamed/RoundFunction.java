package unnamed;

/**
 * One pass of a boolean circuit over a shared CipherState.
 */
interface RoundFunction {
    /**
     * Writes its result into the caller's out array and returns nothing.
     */
    void transform(byte[] in, byte[] out);
}
