/*
 * Declares a single yes-or-no test on an integer index.
 */
package app.test.adapter;

public interface IndexPredicate {
    boolean test(int x);
}
