/*
 * Marker key type for CreationExtras, with no members of its own.
 */
package app.viewmodel;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class ViewModelKey implements CreationExtras.Key {}
