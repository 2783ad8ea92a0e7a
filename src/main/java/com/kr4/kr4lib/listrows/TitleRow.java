/*
 * Shows a title like a text row, but always with the title-row layout.
 */
package com.kr4.kr4lib.listrows;

import com.informa.tampabay.R;

public class TitleRow extends TextRow {

    public TitleRow(String title) {
        super(title);
    }

    @Override
    public int getLayoutID(){
        return  R.layout.listrow_title_row;
    }
}
