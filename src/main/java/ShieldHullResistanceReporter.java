import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Shows the shield and hull resistance of a pilot, worked out from the game's combat log
 * Usage: java -jar ShieldHullResistanceReporter.jar COMBAT_LOG
 */
public class ShieldHullResistanceReporter {
  /** A hit line of the combat log: attacker,target,layer,damage,resisted. */
  private static final Pattern HIT = Pattern.compile("[^,]+,[^,]+,(shield|hull),\\d{1,9},\\d{1,9}");

  /** The hits read so far in log order, each the five fields of its line. Touched on the Swing thread only. */
  final List hits = new ArrayList();

  /**
   * Keeps a line of the log if it is a hit; chat, blank and header lines are skipped.
   */
  void addLine(String line) {
    if (HIT.matcher(line).matches())
      hits.add(line.split(","));
  }

  /**
   * The pilot that the attackers hit last, or hit most often, and "" when they hit nobody.
   * A tie in most hits goes to the pilot that reached that count first.
   */
  String pickTarget(Collection attackers, boolean mostOften) {
    Map counts = new HashMap();
    String picked = "";
    int most = 0;
    for (Iterator i = hits.iterator(); i.hasNext(); ) {
      String[] hit = (String[]) i.next();
      if (attackers.contains(hit[0])) {
        Integer count = (Integer) counts.get(hit[1]);
        int n = count == null ? 1 : count.intValue() + 1;
        counts.put(hit[1], Integer.valueOf(n));
        if (!mostOften || n > most) {
          picked = hit[1];
          most = n;
        }
      }
    }
    return picked;
  }

  /**
   * The share of the damage that the pilot resisted on the layer over all its hits, in whole
   * percent, or a dash when it took none there.
   */
  String resistance(String pilot, String layer) {
    long damage = 0, resisted = 0;
    for (Iterator i = hits.iterator(); i.hasNext(); ) {
      String[] hit = (String[]) i.next();
      if (hit[1].equals(pilot) && hit[2].equals(layer)) {
        damage += Long.parseLong(hit[3]);
        resisted += Long.parseLong(hit[4]);
      }
    }
    return damage + resisted == 0 ? "-" : Math.round(resisted * 100.0 / (damage + resisted)) + "%";
  }

  /**
   * Reads the log to its end, then follows it as the game appends, like tail -f. Only whole lines
   * are handed on, since the game may be half way through writing one.
   */
  void follow(Reader log, final ResistDisplayWindow window) throws IOException, InterruptedException {
    StringBuilder line = new StringBuilder();
    List lines = new ArrayList();
    for (;;) {
      int c = log.read();
      if (c < 0) {
        // At the end, the lines read so far go to the Swing thread in one batch, refreshed once.
        if (!lines.isEmpty()) {
          final List batch = lines;
          lines = new ArrayList();
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              for (Iterator i = batch.iterator(); i.hasNext(); )
                addLine((String) i.next());
              window.updateDisplay();
            }
          });
        }
        Thread.sleep(250);
      } else if (c == '\n') {
        lines.add(line.toString());
        line.setLength(0);
      } else if (c != '\r') {
        line.append((char) c);
      }
    }
  }

  public static void main(String[] args) throws Exception {
    if (args.length != 1) {
      System.err.println("Usage: java -jar ShieldHullResistanceReporter.jar COMBAT_LOG");
      System.exit(2);
    }
    Reader log;
    try {
      log = new FileReader(args[0]);
    } catch (IOException e) {
      System.err.println("Cannot read the combat log " + args[0] + ": " + e.getMessage());
      System.exit(1);
      return;
    }
    final ShieldHullResistanceReporter reporter = new ShieldHullResistanceReporter();
    final ResistDisplayWindow[] window = new ResistDisplayWindow[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        window[0] = reporter.new ResistDisplayWindow();
        window[0].setVisible(true);
      }
    });
    reporter.follow(log, window[0]);
  }

  /**
   * The window: the name fields, the smart select and team assist controls, and the chosen pilot's
   * resistances.
   */
  class ResistDisplayWindow extends JFrame {
    /**
     * How team assist picks the pilot: the one the team hit last, or the one it hit most often.
     */
    enum TeamAssistType {
      LAST_HIT("Last hit"), MOST_HITS("Most hits");

      final String label;

      TeamAssistType(String label) {
        this.label = label;
      }
    }

    /** The names in both lists; also the lock that both name handlers share. */
    final Set knownNames = new HashSet();
    final DefaultComboBoxModel targetFieldModel = new DefaultComboBoxModel(new Object[] {"<Clear name list>"});
    final DefaultComboBoxModel selfNameFieldModel = new DefaultComboBoxModel(new Object[] {"<Clear name list>"});
    final JComboBox targetField = new JComboBox(targetFieldModel);
    final JComboBox selfNameField = new JComboBox(selfNameFieldModel);
    String target = "";
    String selfName = "";
    boolean smartSelect;
    boolean teamAssist;
    TeamAssistType teamAssistType = TeamAssistType.LAST_HIT;
    final JLabel pilotLabel = new JLabel("-");
    final JLabel shieldLabel = new JLabel("-");
    final JLabel hullLabel = new JLabel("-");

    ResistDisplayWindow() {
      super("Shield and hull resistance");
      setDefaultCloseOperation(EXIT_ON_CLOSE);
      // The fields start empty rather than on the clear entry.
      targetField.setEditable(true);
      targetField.setSelectedItem(null);
      targetField.addActionListener(new TargetNameListener(this, this));
      selfNameField.setEditable(true);
      selfNameField.setSelectedItem(null);
      selfNameField.addActionListener(new SelfNameListener(this, this));

      Map teamAssistOptionsButtons = new LinkedHashMap();
      ButtonGroup group = new ButtonGroup();
      JPanel options = new JPanel();
      for (Iterator i = Arrays.asList(TeamAssistType.values()).iterator(); i.hasNext(); ) {
        TeamAssistType type = (TeamAssistType) i.next();
        JRadioButton button = new JRadioButton(type.label, type == teamAssistType);
        button.addActionListener(new TeamAssistTypeListener(this, type, this));
        group.add(button);
        options.add(button);
        teamAssistOptionsButtons.put(type, button);
      }
      JCheckBox teamAssistCheckBox = new JCheckBox("Team assist");
      teamAssistCheckBox.addItemListener(new TeamAssistListener(this, teamAssistOptionsButtons, this));
      JCheckBox smartSelectCheckBox = new JCheckBox("Smart select");
      ItemListener smartSelectListener = new SmartSelectListener(this, teamAssistCheckBox, teamAssistOptionsButtons, this);
      smartSelectCheckBox.addItemListener(smartSelectListener);

      JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
      panel.add(new JLabel("Target"));
      panel.add(targetField);
      panel.add(smartSelectCheckBox);
      panel.add(new JLabel());
      panel.add(new JLabel("Self"));
      panel.add(selfNameField);
      panel.add(teamAssistCheckBox);
      panel.add(options);
      panel.add(new JLabel("Pilot"));
      panel.add(pilotLabel);
      panel.add(new JLabel("Shield resistance"));
      panel.add(shieldLabel);
      panel.add(new JLabel("Hull resistance"));
      panel.add(hullLabel);
      add(panel);
      // Open in the state that switching smart select off leaves, so both start the same way.
      smartSelectListener.itemStateChanged(new ItemEvent(smartSelectCheckBox, ItemEvent.ITEM_STATE_CHANGED, smartSelectCheckBox, ItemEvent.DESELECTED));
      pack();
    }

    /**
     * Shows the chosen pilot and its resistances: the target, or with smart select the pilot that
     * the self pilot, or with team assist the team in the name list, hit last or most often.
     */
    void updateDisplay() {
      String pilot = !smartSelect ? target
          : !teamAssist ? pickTarget(Collections.singleton(selfName), false)
          : pickTarget(knownNames, teamAssistType == TeamAssistType.MOST_HITS);
      pilotLabel.setText(pilot.equals("") ? "-" : pilot);
      shieldLabel.setText(resistance(pilot, "shield"));
      hullLabel.setText(resistance(pilot, "hull"));
    }
  }
}
