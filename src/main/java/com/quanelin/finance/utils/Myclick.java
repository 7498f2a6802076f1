/*
 * Callback for clicks and long clicks on a view, with an integer tag.
 */
package com.quanelin.finance.utils;

import android.view.View;

public interface Myclick {
   void myclick(View view,int tag);
    void myLongClick(View view,int tag);
}
