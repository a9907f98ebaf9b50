/*
 * Shows the high scores for the configured field size as a list. onCreate reads the score list and
 * turns each entry into a OneLine of display strings, placed behind a header row. CustomAdapter
 * then draws the rows from that list. The row that belongs to the game GameModel currently holds
 * is flagged, so it gets the highlighted row layout. The background takes the configured
 * HTML-style colour, and the action bar's up button closes the screen like Back.
 */
package de.talvora.game2048;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.talvora.game2048.model.Configuration;
import de.talvora.game2048.model.GameModel;
import de.talvora.game2048.model.Highscore;
import de.talvora.game2048.model.SaveGame;

import java.util.ArrayList;
import java.util.List;

public class MyHighscore extends ListActivity {

    /**
     * Rows in display order; index 0 is always the header, so data row n sits at index n. The
     * adapter holds this same list and reads it by position.
     */
    private List<OneLine> listValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highscore_activity);

        Configuration cfg = GameModel.getInstance().getMyConfig();
        // Only scores for the current field size are listed; the title set below names the same
        // size.
        List<SaveGame> hscores = Highscore.getInstance().getScores(cfg.getFieldsize(), true);

        listValues = new ArrayList<OneLine>();
        // The header goes through the same OneLine slots as the data rows.
        OneLine h = new OneLine("#","Score","Max","Speed", true);
        // Flagged true, so the header uses the highlighted row layout. It shows as "#." because
        // getView appends a dot to the number column.
        listValues.add(h);

        // Ranks start at 1 and follow the order in which getScores returns the entries.
        int i = 1;
        for (SaveGame sg : hscores) {
            // A row is highlighted when its game ID equals that of the save game GameModel holds;
            // e.g. if that game ranks third, listValues index 3 is highlighted.
            boolean highlight = (sg.getGameID() == GameModel.getInstance().getSavegame().getGameID());
            // Speed gets a percent sign appended, e.g. a value of 85 is shown as "85 %".
            OneLine ol = new OneLine("" + i, "" + sg.getScore(), "" + sg.getMax(), sg.calcSpeedPercentage() + " %", highlight);

            listValues.add(ol);
            i++;
        }

        // Writes the high score list out through GameModel's saver each time this screen is
        // created, after the list has been read for display.
        GameModel.getInstance().getSavesEverthing().saveHighscores(Highscore.getInstance());

        CustomAdapter customAdapter = new CustomAdapter(this, listValues);
        setListAdapter(customAdapter);

        // set background to the configured color
        View view = findViewById(R.id.hsa_rootView);
        // The configured colour is a string such as "#88Aa55", parsed by colorHTMLToInt.
        view.setBackgroundColor(colorHTMLToInt(cfg.getBgColor()));

        // configure ActionBar
        ActionBar ab = this.getActionBar();
        ab.setTitle("Highscores "+cfg.getFieldsize()+" x "+cfg.getFieldsize());
        // Shows the up arrow; its taps arrive as android.R.id.home in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean tmp = false;
        switch (item.getItemId()) {
            // The up arrow behaves exactly like the Back key and closes this screen the same way.
            case android.R.id.home: {
                onBackPressed();
                tmp = true;
                break;
            }
            default:
                // All other items get the framework's default handling.
                tmp = super.onOptionsItemSelected(item);
                break;
        }
        return tmp;
    }

    /**
     * Parses "#RRGGBB" into an opaque colour int: "#88Aa55" gives red 0x88=136, green 0xAA=170,
     * blue 0x55=85 and alpha 255. Hex letter case doesn't matter. A string shorter than seven
     * characters throws StringIndexOutOfBoundsException, and non-hex digits throw
     * NumberFormatException.
     */
    private int colorHTMLToInt(String color) {

        // #88Aa55
        String rotC = color.substring(1, 3);
        int rot = Integer.parseInt(rotC, 16);
        String gruenC = color.substring(3, 5);
        int gruen = Integer.parseInt(gruenC, 16);
        String blauC = color.substring(5, 7);
        int blau = Integer.parseInt(blauC, 16);

        return Color.argb(255, rot, gruen, blau);
    }

    /**
     * Adapter over the shared OneLine list. getView keeps a ViewHolder in each row view's tag, so
     * findViewById runs only when a row view is first inflated.
     */
    private class CustomAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<OneLine> objects;

        public CustomAdapter(Context context, List<OneLine> listValues) {
            inflater = LayoutInflater.from(context);
            this.objects = listValues;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public OneLine getItem(int i) {
            return objects.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the ID, since rows have no other identity.
            return i;
        }

        // Highlighted and plain rows have their own layouts, so a list recycles a row view only
        // into a row of the same kind.
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int i) {
            // Type 1 is the highlighted layout and 0 the plain one; the value must stay below
            // getViewTypeCount().
            return objects.get(i).isHighlight() ? 1 : 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // A fresh view is needed here. The layout chosen must agree with getItemViewType, so
            // that a recycled view passed in later has matching TextViews.
            if (view == null) {
                holder = new ViewHolder();

                if (objects.get(i).isHighlight()) {
                    view = inflater.inflate(R.layout.highscore_row_high, null);
                } else {
                    view = inflater.inflate(R.layout.highscore_row, null);
                }

                // The Score, Max and Speed columns are the layout's Date, Score and Top views.
                holder.textViewNo = (TextView) view.findViewById(R.id.listTextNo);
                holder.textViewScore = (TextView) view.findViewById(R.id.listTextDate);
                holder.textViewMax = (TextView) view.findViewById(R.id.listTextScore);
                holder.textViewSpeed = (TextView) view.findViewById(R.id.listTextTop);
                // The tag keeps the looked-up TextViews for later reuse of this view.
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every column is rewritten on each call, because a recycled view still shows the text
            // of its previous row.
            holder.textViewNo.setText(objects.get(i).getNo()+".");
            holder.textViewScore.setText(objects.get(i).getScore());
            holder.textViewMax.setText(objects.get(i).getMax());
            holder.textViewSpeed.setText(objects.get(i).getSpeed());

            return view;
        }

        private class ViewHolder {
            TextView textViewNo;
            TextView textViewScore;
            TextView textViewMax;
            TextView textViewSpeed;
        }
    }

    /**
     * Display strings for one list row plus its highlight flag. The values are preformatted in
     * onCreate, so the adapter only copies them into TextViews.
     */
    private class OneLine {
        private String no;
        private String score;
        private String max;
        private String speed;
        private boolean highlight;

        public OneLine(String no, String score, String max, String speed, boolean highlight) {
            this.no = no;
            this.score = score;
            this.max = max;
            this.speed = speed;
            this.highlight = highlight;
        }

        public String getNo() {
            return no;
        }

        public String getScore() {
            return score;
        }

        public String getMax() {
            return max;
        }

        public String getSpeed() {
            return speed;
        }

        public boolean isHighlight() {
            return highlight;
        }
    }
}
