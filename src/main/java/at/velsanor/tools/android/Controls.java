/*
 * Wraps a spinner, a list view and a progress dialog so that a subclass only implements one
 * abstract callback each. Each list wrapper builds a string ArrayAdapter over the caller's list,
 * finds its view by resource id in the given activity, attaches the adapter, and forwards the
 * view's events through the listener classes in Events to the abstract method. ArrayAdapter keeps
 * the caller's list, so after changing that list the caller uses the notify method to refresh the
 * view.
 */
package at.velsanor.tools.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class Controls
{
	private Controls()
	{
	}

/*
 ***************************************************************************
 *	Spinner
 ***************************************************************************
 */

	public static abstract class SpinnerX
	{
		private ArrayAdapter<String> oAdapter;
		private Spinner oSpinner;
		/**
		 * Passed by value to the listener, which counts its own calls from this starting value;
		 * with 0 the first selection event is not forwarded.
		 */
		private int   iCounter = 0;

		/**
		 * Called for each forwarded selection, with sel being the adapter item at pos turned into
		 * a string.
		 */
		public abstract void itemSelect(int pos, long id, String sel);


		public SpinnerX(Activity activity, int Rid, ArrayList<String> list, int index)
		{
			this.oAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list);
			this.oAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.oSpinner = (Spinner)activity.findViewById(Rid);
			// The listener is attached before setAdapter and setSelection, so the initial
			// selection event is the one its counter skips.
			this.oSpinner.setOnItemSelectedListener(new Events.ItemSelect(this.oSpinner, this.iCounter)
			{
				public void select(int pos, long id, String txt) { SpinnerX.this.itemSelect(pos, id, txt); }
			});
			this.oSpinner.setAdapter(this.oAdapter);
			this.oSpinner.setSelection(index);
		}
		public SpinnerX(Activity activity, int Rid, ArrayList<String> list, String selected)
		{
			// indexOf gives -1 when selected is not in the list, and that -1 is passed on as the
			// index.
			this(activity, Rid, list, list.indexOf(selected));
		}

		public final ArrayAdapter<String> getArrayAdapter()
		{
			return this.oAdapter;
		}
		public final void notifyDatasetChanged()
		{
			this.getArrayAdapter().notifyDataSetChanged();
		}
	}


/*
 ***************************************************************************
 *	ListView
 ***************************************************************************
 */
	public static abstract class ListviewX
	{
		private ArrayAdapter<String> oAdapter;
		private ListView oListview;

		/**
		 * Called from the constructor, so an override runs before the subclass's own fields are
		 * set and must not rely on them.
		 */
		protected boolean isScrollbarVisible()
		{
			return false;
		}
		public ListviewX(Activity activity, int Rid, final List<String> list, final int lines, final Integer textSize)
		{
			this.oAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, list)
				{
					@Override
					public final View getView(int position, View convertView, ViewGroup parent)
					{
						TextView oTextview = (TextView)super.getView(position, convertView, parent);
						// Style 0 is the normal style; rows are reused via convertView, so each
						// call resets it.
						oTextview.setTypeface(null, 0);
						oTextview.setMaxLines(lines);
						ViewGroup.LayoutParams oParam = oTextview.getLayoutParams();
						if (textSize != null)
						{
							oTextview.setTextSize(textSize);
							if (oParam != null)
								oParam.height = (int)(AndroidX.convertDPToPixel(textSize) * lines * 1.5);
						}
						return oTextview;
					}
				};
			this.oListview = (ListView)activity.findViewById(Rid);
			this.oListview.setAdapter(this.oAdapter);
			this.oListview.setScrollbarFadingEnabled(!isScrollbarVisible());
			this.oListview.setOnItemClickListener(new Events.ItemClick(this.oListview)
				{
					public void click(int pos, long id, String txt, View item)
					{
						// Clears the checked state so the tapped row does not stay marked.
						oListview.setItemChecked(pos, false);
						// ArrayAdapter reports each item's id as its position, so the cast id is
						// the row index.
						ListviewX.this.itemClick((int)id, txt, item);
					}
				});
		}

		public final void notifyDataSetChanged()
		{
			this.oAdapter.notifyDataSetChanged();
		}
		public abstract void itemClick(int pos, String txt, View item);
	}


/*
 ***************************************************************************
 *	Progress
 ***************************************************************************
 */
	public static abstract class ProgressDialogX
	{
		ProgressDialog oProgressdialog;

		public abstract void cancel();

		public ProgressDialogX(Activity activity, String text)
		{
			this.oProgressdialog = new ProgressDialog(activity);
			this.oProgressdialog.setMessage(text);
			// Indeterminate with horizontal style shows a moving bar without a percentage.
			this.oProgressdialog.setIndeterminate(true);
			this.oProgressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Allows cancelling with the back key, which reaches the abstract cancel through the
			// listener below; this constructor does not show the dialog.
			this.oProgressdialog.setCancelable(true);
			this.oProgressdialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface arg0) { ProgressDialogX.this.cancel(); }
				});
		}
	}
}
