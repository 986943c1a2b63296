/*
 * Fallback callback that acts only on refusal, passing the denied lookup of an empty array to
 * showPermissionDialog.
 */
package app.permission;

final class DefaultPermissionCallback implements PermissionUtils.PermissionCallback {
		@Override
		public void onResult(boolean granted) {
			if (!granted) {
				PermissionUtils.showPermissionDialog(PermissionUtils.getDeniedPermissions(PermissionUtils.EMPTY_PERMISSIONS));
			}
		}
	}
