package com.cydarex.smartersv4plus.model.callback;

/** Portal answer type named by the portal callbacks; nothing here reads its content. */
public class StalkerGetVODByCatCallback {
}
