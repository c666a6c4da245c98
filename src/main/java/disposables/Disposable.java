/*
 * Contract for objects that release their resources through dispose.
 */
package disposables;

public interface Disposable {

    void dispose();
}
