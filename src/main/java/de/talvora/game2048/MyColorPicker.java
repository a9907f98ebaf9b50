/*
 * Activity where the user picks the background colour with three seek bars and stores it in the
 * game configuration. The constructor seeds the static red, green and blue values from the
 * configured colour code through ColorHelper. Each bar's listener writes its channel back into
 * those statics and repaints the root view with the mix. OK builds a colour code from the three
 * values, sets it on the shared Configuration and saves it through the game's writer before
 * closing. Cancel closes without touching the configuration.
 */
package de.talvora.game2048;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import de.talvora.game2048.graphics.ColorHelper;
import de.talvora.game2048.model.Configuration;
import de.talvora.game2048.model.GameModel;

public class MyColorPicker extends Activity{
	
	/**
	 * Static, so the channel values are shared by all instances and stay until the next
	 * constructor call reloads them from the configuration.
	 */
	private static Integer red;
	private static Integer green;
	private static Integer blue;
	/**
	 * Lets the anonymous click listeners call finish on this activity.
	 */
	private final Activity referenceForButton;
	private static String input = "#0000FF";
	
	/**
	 * Runs before onCreate, so the seek bars are positioned at the configured colour.
	 */
	public MyColorPicker(){
		this.referenceForButton = this;
		input = GameModel.getInstance().getMyConfig().getBgColor();
		red = ColorHelper.getRedFromColorCode(input);
		green = ColorHelper.getGreenFromColorCode(input);
		blue = ColorHelper.getBlueFromColorCode(input);
	}
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      setContentView(R.layout.colorseeker_activity);
      
      Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
      new Canvas(b);
      
      SeekBar seekBarRed = (SeekBar) findViewById(R.id.seekBarRed);
      TextView textViewRed = (TextView) findViewById(R.id.textViewRed);
      // The progress is set before the listener is attached, so the initial positioning doesn't go
      // through writeBackValue.
      seekBarRed.setProgress(red);
      seekBarRed.setOnSeekBarChangeListener(new mySeekBarListener(textViewRed, RGB.R));
      textViewRed.setText("Red: " + seekBarRed.getProgress()+"/" + seekBarRed.getMax());
      
      SeekBar seekBarGreen = (SeekBar) findViewById(R.id.seekBarGreen);
      TextView textViewGreen = (TextView) findViewById(R.id.textViewGreen);
      seekBarGreen.setProgress(green);
      seekBarGreen.setOnSeekBarChangeListener(new mySeekBarListener(textViewGreen, RGB.G));
      textViewGreen.setText("Green: " + seekBarGreen.getProgress()+"/" + seekBarGreen.getMax());
      
      SeekBar seekBarBlue = (SeekBar) findViewById(R.id.seekBarBlue);
      TextView textViewBlue = (TextView) findViewById(R.id.textViewBlue);
      seekBarBlue.setProgress(blue);
      seekBarBlue.setOnSeekBarChangeListener(new mySeekBarListener(textViewBlue, RGB.B));
      textViewBlue.setText("Blue: " + seekBarBlue.getProgress()+"/" + seekBarBlue.getMax());      
      
      Button buttonOK = (Button) findViewById(R.id.OK);
      buttonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//save the new color
				String newColor = ColorHelper.buildColorCode(red, green, blue);
				// The Configuration from GameModel is changed in place, so the game's render reads
				// the new background from it even before the file is written.
				Configuration cfg = GameModel.getInstance().getMyConfig();
				cfg.setBgColor(newColor);
				GameModel.getInstance().getSavesEverthing().saveConfiguration(cfg);
				
				Toast toast = Toast.makeText(getApplicationContext(), "Set background to "+newColor+".", Toast.LENGTH_SHORT);
				toast.show();
				  
				referenceForButton.finish();
			}
		});
      
      Button buttonCancel = (Button) findViewById(R.id.Cancel);
      buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			  Context context = getApplicationContext();
			  CharSequence text = "Color not changed.";
			  int duration = Toast.LENGTH_SHORT;
			  Toast toast = Toast.makeText(context, text, duration);
			  toast.show();
			  
			  referenceForButton.finish();
			}
		});
      
      // Paints the root view once with the starting colour, since no listener fired while the bars
      // were being positioned.
      onChangeColor();
    }

    
	public final void onChangeColor(){
		View view = this.findViewById(R.id.csa_rootView);
		// Always fully opaque; the channel values go straight into Color.argb.
		view.setBackgroundColor(Color.argb(255, red, green, blue));
	}
	 
	private static void writeBackValue(RGB whereTo, Integer value){
		switch (whereTo) {
		case R:
			red = value;
			break;
		case G:
			green = value;
			break;
		case B:
			blue = value;
			break;

		default:
			break;
		}
	}

	private class mySeekBarListener implements OnSeekBarChangeListener{
		
		Integer myvalue;
		TextView myTextView;
		RGB whereToWrite;
		
		public mySeekBarListener(TextView myTextView, RGB whereToWrite) {
			this.myTextView = myTextView;
			this.whereToWrite = whereToWrite;
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progresValue,
				boolean fromUser) {
			// Every progress step updates the stored channel and repaints at once, while the label
			// is only refreshed when the drag ends.
			this.myvalue = progresValue;
			writeBackValue(whereToWrite, myvalue);
			MyColorPicker.this.onChangeColor();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Uses the same format as the labels set in onCreate, with the channel word taken from
			// the enum.
			myTextView.setText(whereToWrite.getText()+": " + seekBar.getProgress()+"/" + seekBar.getMax());
		}
		
	}
   
	/**
	 * Ties each listener to the channel it writes and to the word shown in its label.
	 */
	private enum RGB {
		R("Red"),
		G("Green"),
		B("Blue");
		
		String text;
		private RGB(String s){
			this.text = s;
		}
		
		String getText(){
			return this.text;
		}
	}

	public static String getInput(){
		return input;
	}

	
	public static void setInput(String input) {
		MyColorPicker.input = input;
	}
	
}
