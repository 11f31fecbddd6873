/*
 * Callback that receives only the adapter position of a tapped item.
 */
package com.mivorio.dev750372.app882357;

/**
 * Told which adapter position was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
