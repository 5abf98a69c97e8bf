/*
 * Switches between smart select mode, where the self name field is editable, and the other mode,
 * where the target field is editable. It shades each combo editor white or the look and feel's
 * disabled colour to match. The team assist check box follows smart select, while its option
 * buttons need both smart select and team assist on. The window is redrawn after each change.
 */
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Switches smart select mode on or off and enables the matching name fields and team assist controls
 */
class SmartSelectListener implements ItemListener {
  final ShieldHullResistanceReporter.ResistDisplayWindow owner;
  private final JCheckBox teamAssistCheckBox;
  private final Map teamAssistOptionsButtons;
  private final ShieldHullResistanceReporter.ResistDisplayWindow thisWindow;

  SmartSelectListener(ShieldHullResistanceReporter.ResistDisplayWindow owner, JCheckBox teamAssistCheckBox, Map teamAssistOptionsButtons, ShieldHullResistanceReporter.ResistDisplayWindow thisWindow) {
    this.owner = owner;
    this.teamAssistCheckBox = teamAssistCheckBox;
    this.teamAssistOptionsButtons = teamAssistOptionsButtons;
    this.thisWindow = thisWindow;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
      // Only a SELECTED change turns the mode on, so a DESELECTED event always turns it off.
      owner.smartSelect = event.getStateChange() == ItemEvent.SELECTED;

      owner.selfNameField.setEnabled(owner.smartSelect);
      owner.targetField.setEnabled(!owner.smartSelect);

      // The editor components are cast to JTextField, so this needs both combo boxes to use a text
      // field editor, or a ClassCastException is thrown.
      if(owner.smartSelect)
      {
          ((JTextField)owner.targetField.getEditor().getEditorComponent()).setBackground(UIManager.getColor("ComboBox.disabledBackground"));
          ((JTextField)owner.selfNameField.getEditor().getEditorComponent()).setBackground(Color.WHITE);
      }
      else
      {
          ((JTextField)owner.targetField.getEditor().getEditorComponent()).setBackground(Color.WHITE);
          ((JTextField)owner.selfNameField.getEditor().getEditorComponent()).setBackground(UIManager.getColor("ComboBox.disabledBackground"));
      }

      teamAssistCheckBox.setEnabled(owner.smartSelect);
      for (Iterator i = teamAssistOptionsButtons.values().iterator(); i.hasNext(); )
      {
        JRadioButton b = (JRadioButton) i.next();
        // Each option button is enabled only when smart select and the stored team assist flag are
        // both true. Turning smart select back on therefore restores the buttons only if team
        // assist was left checked.
        b.setEnabled(owner.smartSelect && owner.teamAssist);
      }
      thisWindow.updateDisplay();
    }
}
