// Stand-in for AsymmetricItem of the AsymmetricGridView library (com.felipecsl.asymmetricgridview), not served under this package.
package com.felipecsl.asymmetricgridview;

import android.os.Parcelable;

/** A grid item that may span several columns and rows. */
public interface AsymmetricItem extends Parcelable {
    int getColumnSpan();

    int getRowSpan();
}
