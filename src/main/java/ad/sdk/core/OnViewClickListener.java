/*
 * Callback with one method that receives the clicked View.
 */
package ad.sdk.core;

import android.view.View;

public interface OnViewClickListener {

	public void onClick(View v);

}
