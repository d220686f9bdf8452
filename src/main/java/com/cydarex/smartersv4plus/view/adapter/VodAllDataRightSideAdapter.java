package com.cydarex.smartersv4plus.view.adapter;

/** Vod list of the right-hand panel; only its row holder is used by the code here. */
public class VodAllDataRightSideAdapter {

    /** One row of the list. */
    public static class ViewHolder {
    }
}
