package com.kr4.kr4lib.listrows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of a list that builds its own view and names itself for sorting and filtering.
 */
public interface ListRow {
    View getView(Activity activity, int position, View view, ViewGroup parent);

    String getSortName();
}
