/*
 * An EditText that still takes typed text and forwards changes and editor actions to the listeners
 * given at construction, but paints nothing itself and returns false for every touch event.
 */
package game.main;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

public class InputField extends EditText {

	public InputField(Context context, TextWatcher textWatcher, TextView.OnEditorActionListener actionListener) {
		super(context);
		addTextChangedListener(textWatcher);
		setOnEditorActionListener(actionListener);
	}

	@Override
	public void draw(Canvas canvas) {
		
	}

	public void setStr(String str) {
		setText(str);
		// Moving the cursor to the end means further typing appends after the text that was set.
		setSelection(str.length());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
}
