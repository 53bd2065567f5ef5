// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): told the picked option when
// the user confirms. Only the first column is used by this project; the other two indexes are 0.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
