/*
 * Holds the name of the app's C2D message permission as a string constant that code can refer to.
 */
package software.mitaza.caralarm;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "software.mitaza.caralarm.permission.C2D_MESSAGE";
	}
}
