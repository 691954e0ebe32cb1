/*
 * Adapts Android listener interfaces to small abstract classes with one callback each. Click,
 * LongClick and Change register themselves on the given view or seek bar in their constructor,
 * while ItemClick and ItemSelect are listener objects the caller must attach, as Controls does.
 * The adapter-based listeners look the clicked or selected item up in the view's adapter and pass
 * it on as a string.
 */
package at.velsanor.tools.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import at.velsanor.tools.java.ObjectX;

public final class Events
{
	private Events()
	{
	}

/*
 ***************************************************************************
 *	Click
 ***************************************************************************
 */
	public static abstract class Click
	{
		private View oView;
		public abstract void click();

		public Click(View view)
		{
			this.oView = view;
			// A view holds one click listener, so this replaces any listener set before.
			this.oView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public final void onClick(View v)
					{
						Click.this.click();
					}
				});
		}
		public View getView()
		{
			return this.oView;
		}
	}
	public static abstract class ItemClick implements AdapterView.OnItemClickListener
	{
		private ListView oListview;
		public abstract void click(int pos, long id, String txt, View item);

		public ItemClick(ListView listview)
		{
			// Fails early on null, since onItemClick reads the list view on every click.
			ObjectX.assertNotNull(listview, "listview");
			this.oListview = listview;
		}

		@Override
		public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
		{
			// getChildAt counts only visible rows, so the adapter position is shifted by the first
			// visible position: position 12 with row 10 at the top gives child 2.
			View oItem = this.oListview.getChildAt(position - this.oListview.getFirstVisiblePosition());
			// Concatenation turns a null item into the text "null" instead of throwing.
			String sText = "" + this.oListview.getAdapter().getItem(position);
			this.click(position, id, sText, oItem);
		}
	}
	public static abstract class LongClick
	{
		private View oView;
		public abstract void click();

		public LongClick(View view)
		{
			this.oView = view;
			this.oView.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public final boolean onLongClick(View v)
					{
						LongClick.this.click();
						// Returning true consumes the long press, so no normal click follows it.
						return true;
					}
				});
		}
		public final View getView()
		{
			return this.oView;
		}
	}


/*
 ***************************************************************************
 *	Change
 ***************************************************************************
 */
	public static abstract class Change
	{
		private SeekBar oSeekbar;
		public abstract void change();

		public Change(SeekBar seekbar)
		{
			ObjectX.assertNotNull(seekbar, "seekbar");
			this.oSeekbar = seekbar;
			this.oSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					@Override
					public final void onStopTrackingTouch(SeekBar seekBar)
					{
						// Fires only when the user lifts the finger, once per drag; progress set
						// from code and values passed during the drag are not reported.
						change();
					}
					@Override
					public final void onStartTrackingTouch(SeekBar seekBar) {}
					@Override
					public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
				});
		}
	}


/*
 ***************************************************************************
 *	Select
 ***************************************************************************
 */
	public static abstract class ItemSelect implements AdapterView.OnItemSelectedListener
	{
		private int iCounter;
		private Spinner oSpinner;
		public abstract void select(int pos, long id, String txt);

		public ItemSelect(Spinner spinner, int counter)
		{
			this.oSpinner = spinner;
			this.iCounter = counter;
		}

		@Override
		public final void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
		{
			// Starting from 0, the first call is dropped and every later call is forwarded with
			// the adapter item as text.
			if(this.iCounter > 0)
			{
				String sItem = "" + this.oSpinner.getAdapter().getItem(position);
				this.select(position, id, sItem);
			}
			this.iCounter++;
		}
		@Override
		public final void onNothingSelected(AdapterView<?> arg0)
		{
		}
	}
}
