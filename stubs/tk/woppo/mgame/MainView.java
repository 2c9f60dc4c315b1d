package tk.woppo.mgame;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the 2048 game module (tk.woppo.mgame), which no registry serves: a plain view that
 * says the game is not bundled. There is no game logic; load() and save() do nothing.
 */
public class MainView extends TextView {

    public MainView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.game_2048_not_bundled);
    }

    public void load() {
    }

    public void save() {
    }
}
