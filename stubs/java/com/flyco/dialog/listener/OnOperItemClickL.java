/* Stand-in for the FlycoDialog library (not served by any registry): only the members this app calls. */
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Told which item of an action sheet was tapped.
 */
public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
