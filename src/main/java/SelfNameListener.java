/*
 * Keeps the self pilot name in step with the self name drop down while smart select mode has that
 * field enabled. Under a lock on the owner's shared name list, it does one of three things: resets
 * both name lists to the single clear entry, adds a new name at its sorted place in both the self
 * and target models, or just records the name. It then redraws the window. The two models are kept
 * as parallel lists, so a name sits at the same index in each.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the self pilot name typed into or selected from the drop down
 * This handler is for smart select mode
 */
class SelfNameListener implements ActionListener {
    final ShieldHullResistanceReporter.ResistDisplayWindow owner;
    private final ShieldHullResistanceReporter.ResistDisplayWindow thisWindow;

    SelfNameListener(ShieldHullResistanceReporter.ResistDisplayWindow owner, ShieldHullResistanceReporter.ResistDisplayWindow thisWindow) {
        this.owner = owner;
        this.thisWindow = thisWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both name listeners lock this list, so only one of them edits the list and the two
        // models at a time.
        synchronized (owner.knownNames) {
            if (owner.selfNameField.isEnabled()) {
                String chosenName = (String) owner.selfNameField.getSelectedItem();
                // A null selection becomes empty, which takes the last branch and sets selfName to
                // "" without touching the lists.
                chosenName = chosenName == null ? "" : chosenName;
                if (chosenName.equals("<Clear name list>")) {
                    owner.selfName = "";
                    owner.knownNames.clear();
                    owner.selfNameFieldModel.removeAllElements();
                    owner.selfNameFieldModel.addElement("<Clear name list>");
                    // Clearing the selection leaves only the clear entry in the list, not chosen,
                    // so picking it again later fires this branch once more.
                    owner.selfNameField.setSelectedItem(null);
                    owner.targetFieldModel.removeAllElements();
                    owner.targetFieldModel.addElement("<Clear name list>");
                    owner.targetFieldModel.setSelectedItem(null);
                } else if (!chosenName.equals("") && !owner.knownNames.contains(chosenName)) {
                    owner.knownNames.add(chosenName);
                    int i;
                    // keep both name lists sorted, skipping the leading clear entry
                    for (i = 1; i < owner.selfNameFieldModel.getSize(); ++i) {
                        if (chosenName.compareTo((String) owner.selfNameFieldModel.getElementAt(i)) < 0) {
                            owner.selfNameFieldModel.insertElementAt(chosenName, i);
                            // The name goes in at the same index in the target model, which only
                            // works while both models hold the same names in the same order.
                            owner.targetFieldModel.insertElementAt(chosenName, i);
                            break;
                        }
                    }
                    // If no existing name sorts after the new one, the loop ends with i equal to
                    // the size and the name is appended. For example, "Zed" after [clear, Bob,
                    // Dan] gives [clear, Bob, Dan, Zed]. After an insert, the size grows past i,
                    // so the name is not added twice.
                    if (i == owner.selfNameFieldModel.getSize()) {
                        owner.selfNameFieldModel.addElement(chosenName);
                        owner.targetFieldModel.addElement(chosenName);
                    }
                    owner.selfName = chosenName;
                } else {
                    owner.selfName = chosenName;
                }
                thisWindow.updateDisplay();
            }
        }
    }

}
