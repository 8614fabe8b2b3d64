/*
 * Callback contract that tests two ints and answers with a boolean.
 */
package unnamed;

public interface IntPairPredicate {
    public boolean check(int n, int n2);
}
