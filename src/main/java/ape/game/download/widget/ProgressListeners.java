package ape.game.download.widget;

import ape.game.download.status.Stats;

/**
 * Click callback of the download widgets: gets the task's stats as shown when the widget was
 * clicked.
 */
public class ProgressListeners {

    public interface ClickListener {
        void onClick(Stats stats);
    }
}
