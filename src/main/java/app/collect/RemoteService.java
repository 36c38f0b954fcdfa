/*
 * Declares an IInterface subtype that adds no methods.
 */
package app.collect;

import android.os.IInterface;

public interface RemoteService extends IInterface {

}
