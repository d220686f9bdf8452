package com.cydarex.smartersv4plus.view.adapter;

/** Live list of the right-hand panel; only its row holder is used by the code here. */
public class LiveAllDataRightSideAdapter {

    /** One row of the list. */
    public static class ViewHolder {
    }
}
