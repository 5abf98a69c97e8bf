/*
 * Turns team assist on or off from its check box, and enables or disables every team assist option
 * button to match. It then redraws the window.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JRadioButton;

/**
 * Turns team assist on or off and enables its option buttons accordingly
 */
class TeamAssistListener implements ItemListener {
  final ShieldHullResistanceReporter.ResistDisplayWindow owner;
  private final Map teamAssistOptionsButtons;
  private final ShieldHullResistanceReporter.ResistDisplayWindow thisWindow;

  TeamAssistListener(ShieldHullResistanceReporter.ResistDisplayWindow owner, Map teamAssistOptionsButtons, ShieldHullResistanceReporter.ResistDisplayWindow thisWindow) {
    this.owner = owner;
    this.teamAssistOptionsButtons = teamAssistOptionsButtons;
    this.thisWindow = thisWindow;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    owner.teamAssist = event.getStateChange() == ItemEvent.SELECTED;
    for (Iterator i = teamAssistOptionsButtons.values().iterator(); i.hasNext(); )
    {
      JRadioButton b = (JRadioButton) i.next();
      // Enabling here depends only on team assist, not on smart select mode. The smart select
      // handler is the one that also checks that flag.
      b.setEnabled(owner.teamAssist);
    }
    thisWindow.updateDisplay();
  }
}
