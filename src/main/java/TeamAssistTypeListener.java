/*
 * Records which team assist reporting type was picked from a radio button, one listener per type.
 * It then redraws the window.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

/**
 * Sets the way of reporting for the target
 */
class TeamAssistTypeListener implements ActionListener {
  final ShieldHullResistanceReporter.ResistDisplayWindow owner;
  private final ShieldHullResistanceReporter.ResistDisplayWindow.TeamAssistType type;
  private final ShieldHullResistanceReporter.ResistDisplayWindow thisWindow;

  TeamAssistTypeListener(ShieldHullResistanceReporter.ResistDisplayWindow owner, ShieldHullResistanceReporter.ResistDisplayWindow.TeamAssistType type, ShieldHullResistanceReporter.ResistDisplayWindow thisWindow) {
    this.owner = owner;
    this.type = type;
    this.thisWindow = thisWindow;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The type is stored only when the source button ends up selected, but the redraw runs on
    // every action either way.
    if (((JRadioButton)event.getSource()).isSelected())
      owner.teamAssistType = type;
    thisWindow.updateDisplay();
  }
}
