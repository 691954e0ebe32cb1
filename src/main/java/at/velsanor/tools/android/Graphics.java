package at.velsanor.tools.android;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class Graphics
{
	private Graphics()
	{
	}

	/**
	 * Changes the Colors of an drawable to a "light-gray"
	 * @param drawable drawable
	 * @return drawable to "light-gray"
	 */
	public static final Drawable toGrayscaleLight(Drawable drawable)
	{
		return toGrayscale(drawable, Color.LTGRAY);
	}
	/**
	 * Changes the Colors of an drawable to a "dark-gray"
	 * @param drawable drawable
	 * @return drawable to "dark-gray"
	 */
	public static final Drawable toGrayscaleDark(Drawable drawable)
	{
		return toGrayscale(drawable, Color.DKGRAY);
	}

	/**
	 * Changes the Colors of an drawable to a "some gray"
	 * @param drawable drawable
	 * @param color gray color to set
	 * @return drawable to "some gray"
	 */
	public static final Drawable toGrayscale(Drawable drawable, int color)
	{
		// Mutate first so the filter does not change other drawables sharing the same state; the
		// returned drawable is that mutated instance.
		Drawable res = drawable.mutate();
		// SRC_IN keeps the drawable's alpha shape and fills it with the given color.
		res.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return res;
	}
}
