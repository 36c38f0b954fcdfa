/*
 * Single-method contract that takes an item view and its float position.
 */
package app.scroll.transform;

import android.view.View;

public interface ItemTransformer {

  void transformItem(View item, float position);

}
