/*
 * Keeps the target pilot name in step with the target drop down while that field is enabled, which
 * happens when smart select is off. Under the same lock as the self name handler, it either clears
 * both name lists down to the clear entry, inserts a new name at its sorted place in both models,
 * or just records the name. It then redraws the window.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the Target pilot name typed into or selected from the drop down
 * This handler is for non smart select mode
 */
class TargetNameListener implements ActionListener {
    final ShieldHullResistanceReporter.ResistDisplayWindow owner;
    private final ShieldHullResistanceReporter.ResistDisplayWindow thisWindow;

    TargetNameListener(ShieldHullResistanceReporter.ResistDisplayWindow owner, ShieldHullResistanceReporter.ResistDisplayWindow thisWindow) {
        this.owner = owner;
        this.thisWindow = thisWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This shares the lock with the self name handler, so edits to the list and both models
        // are never interleaved.
        synchronized (owner.knownNames) {
            if (owner.targetField.isEnabled()) {
                String chosenName = (String) owner.targetField.getSelectedItem();
                // A null selection becomes "", which lands in the last branch and sets target to
                // empty.
                chosenName = chosenName == null ? "" : chosenName;
                if (chosenName.equals("<Clear name list>")) {
                    owner.target = "";
                    owner.knownNames.clear();
                    owner.targetFieldModel.removeAllElements();
                    owner.targetFieldModel.addElement("<Clear name list>");
                    // After the reset, nothing is selected in either field, and the target is set
                    // to "" while selfName keeps its value.
                    owner.targetField.setSelectedItem(null);
                    owner.selfNameFieldModel.removeAllElements();
                    owner.selfNameFieldModel.addElement("<Clear name list>");
                    owner.selfNameField.setSelectedItem(null);
                } else if (!chosenName.equals("") && !owner.knownNames.contains(chosenName)) {
                    owner.knownNames.add(chosenName);
                    int i;
                    // keep both name lists sorted, skipping the leading clear entry
                    for (i = 1; i < owner.targetFieldModel.getSize(); ++i) {
                        // The search starts at index 1 to skip the clear entry. With [clear, Bob,
                        // Dan], "Carl" is inserted at index 2 in both models.
                        if (chosenName.compareTo((String) owner.targetFieldModel.getElementAt(i)) < 0) {
                            owner.targetFieldModel.insertElementAt(chosenName, i);
                            owner.selfNameFieldModel.insertElementAt(chosenName, i);
                            break;
                        }
                    }
                    // This is reached only when no existing name sorted after the new one, so the
                    // name is appended to the end of both models.
                    if (i == owner.targetFieldModel.getSize()) {
                        owner.targetFieldModel.addElement(chosenName);
                        owner.selfNameFieldModel.addElement(chosenName);
                    }
                    owner.target = chosenName;
                } else {
                    owner.target = chosenName;
                }
                thisWindow.updateDisplay();
            }
        }
    }

}
