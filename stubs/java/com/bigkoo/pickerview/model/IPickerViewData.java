// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): an option that gives its own
// label; other options show their toString().
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
