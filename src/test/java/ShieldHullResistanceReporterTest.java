/*
 * Runs the real main on a temporary copy of a combat log and checks the window it opens. Each test
 * drives that window on the Swing thread: it types into the combo editors, clicks buttons found by
 * their text, and then reads the pilot and resistance labels. The log is read on main's own thread
 * and reaches the window in batches through invokeLater, so the labels are polled rather than read
 * once. The last test starts separate JVMs, because main calls System.exit on bad input.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the window as main builds it, on a copy of the stand-in combat log. In that log Bravo
 * resists 40% on shield and 17% on hull, Delta 50% and 25%, and Alpha 10% on shield alone.
 */
public class ShieldHullResistanceReporterTest {
  private File log;
  private ShieldHullResistanceReporter.ResistDisplayWindow window;

  @Before
  public void startOnStandInLog() throws Exception {
    // Working on a temporary copy means the append test never changes the file under stubs.
    log = File.createTempFile("combat", ".log");
    log.deleteOnExit();
    Files.copy(new File("stubs/combat.log").toPath(), log.toPath(), StandardCopyOption.REPLACE_EXISTING);
    // main is given its own thread because follow never returns.
    Thread main = new Thread(() -> {
      try {
        ShieldHullResistanceReporter.main(new String[] {log.getPath()});
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    // main follows the log for ever, so it must not keep the test run alive.
    main.setDaemon(true);
    main.start();
    // This polls up to 200 times at 50 ms, about 10 s. Frames disposed by earlier tests stay in
    // Frame.getFrames, so the isShowing check is what picks out this test's window.
    for (int tries = 0; window == null && tries < 200; ++tries) {
      Thread.sleep(50);
      Frame[] frames = Frame.getFrames();
      for (int i = 0; i < frames.length; ++i)
        if (frames[i].isShowing() && frames[i] instanceof ShieldHullResistanceReporter.ResistDisplayWindow)
          window = (ShieldHullResistanceReporter.ResistDisplayWindow) frames[i];
    }
  }

  @After
  public void close() throws Exception {
    // dispose sends no window-closing event, so EXIT_ON_CLOSE does not end the test JVM.
    SwingUtilities.invokeAndWait(() -> window.dispose());
  }

  @Test
  public void targetNameKeepsListsSortedAndShowsItsResistance() throws Exception {
    type(window.targetField, "Delta");
    assertShows("Delta", "50%", "25%");
    type(window.targetField, "Bravo");
    type(window.targetField, "Charlie");
    // Charlie takes no hits in the log, so resistance gives a dash on both layers.
    assertShows("Charlie", "-", "-");
    // The names were typed as Delta, Bravo, Charlie. Bravo went in at index 1 ahead of Delta, and
    // Charlie at index 2 between them.
    assertEquals("[<Clear name list>, Bravo, Charlie, Delta]", entries(window.targetFieldModel));
    assertEquals(entries(window.targetFieldModel), entries(window.selfNameFieldModel));
    // A known name and an empty one only become the target.
    type(window.targetField, "Bravo");
    assertShows("Bravo", "40%", "17%");
    type(window.targetField, "");
    assertShows("-", "-", "-");
    assertEquals(4, window.targetFieldModel.getSize());

    // setSelectedItem fires the combo's action event, which the target handler treats like a typed
    // sentinel.
    SwingUtilities.invokeAndWait(() -> window.targetField.setSelectedItem("<Clear name list>"));
    assertEquals("[<Clear name list>]", entries(window.targetFieldModel));
    assertEquals("[<Clear name list>]", entries(window.selfNameFieldModel));
    assertNull(window.targetField.getSelectedItem());
    assertTrue(window.knownNames.isEmpty());
  }

  @Test
  public void smartSelectSwitchesFieldsAndShowsWhatSelfHitLast() throws Exception {
    assertTrue(window.targetField.isEnabled());
    // The constructor's deselect call leaves smart select off at startup.
    assertFalse(window.selfNameField.isEnabled() || button("Team assist").isEnabled() || button("Last hit").isEnabled());
    type(window.targetField, "Bravo");
    click("Smart select");
    assertFalse(window.targetField.isEnabled());
    assertTrue(window.selfNameField.isEnabled() && button("Team assist").isEnabled());
    assertFalse(button("Last hit").isEnabled());
    // The self name is still empty, and pickTarget finds no hit with an empty attacker.
    assertShows("-", "-", "-");
    click("Smart select");
    // The target set before smart select was switched on is kept, so it shows again.
    assertShows("Bravo", "40%", "17%");
  }

  @Test
  public void selfNameInSmartSelectJoinsTheListsAndPicksItsLastTarget() throws Exception {
    click("Smart select");
    type(window.selfNameField, "Alpha");
    // Alpha's last hit in the log is on Delta.
    assertShows("Delta", "50%", "25%");
    // The disabled target field is left alone.
    type(window.targetField, "Echo");
    type(window.selfNameField, "Charlie");
    assertShows("Bravo", "40%", "17%");
    assertEquals("[<Clear name list>, Alpha, Charlie]", entries(window.selfNameFieldModel));
    assertEquals(entries(window.selfNameFieldModel), entries(window.targetFieldModel));
  }

  @Test
  public void teamAssistPicksWhatTheTeamHitLastOrMostOften() throws Exception {
    // Typing Alpha as the target adds it to knownNames, so the team below is Alpha and Charlie.
    type(window.targetField, "Alpha");
    click("Smart select");
    type(window.selfNameField, "Charlie");
    assertShows("Bravo", "40%", "17%");
    click("Team assist");
    assertTrue(button("Most hits").isEnabled());
    // The team's last hit is on Delta, while its most frequent target is Bravo.
    assertShows("Delta", "50%", "25%");
    click("Most hits");
    assertShows("Bravo", "40%", "17%");
    click("Last hit");
    assertShows("Delta", "50%", "25%");
    click("Team assist");
    assertFalse(button("Most hits").isEnabled());
    // Without team assist, the display goes back to what Charlie alone hit last.
    assertShows("Bravo", "40%", "17%");
  }

  @Test
  public void aLineAppendedToTheLogChangesTheDisplayOnceWhole() throws Exception {
    type(window.targetField, "Alpha");
    assertShows("Alpha", "10%", "-");
    try (FileWriter writer = new FileWriter(log, true)) {
      // The line is left without its end and flushed. The wait outlasts follow's 250 ms sleep, so
      // the half line sits in its buffer.
      writer.write("Delta,Alpha,hull,6");
      writer.flush();
      // Long enough for the follower to reach the half written line.
      Thread.sleep(600);
      // follow drops the \r. Alpha's hull then has 60 damage and 40 resisted: 40 / 100 gives 40%.
      writer.write("0,40\r\n");
    }
    assertShows("Alpha", "10%", "40%");
  }

  @Test
  public void mainRefusesAMissingArgumentAndAnUnreadableLog() throws Exception {
    // With no argument, main prints the usage line and exits with 2.
    Process usage = java().start();
    assertNotEquals(0, usage.waitFor());
    assertTrue(new String(usage.getErrorStream().readAllBytes()).startsWith("Usage:"));
    // FileReader fails on the missing file, and main exits with 1 and a message naming the path.
    Process missing = java("no-such.log").start();
    assertNotEquals(0, missing.waitFor());
    assertTrue(new String(missing.getErrorStream().readAllBytes()).contains("no-such.log"));
  }

  private static ProcessBuilder java(String... args) {
    // The child JVM uses the same java binary and class path as the test run.
    List command = new ArrayList(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "ShieldHullResistanceReporter"));
    command.addAll(List.of(args));
    return new ProcessBuilder(command);
  }

  /** Types the text into the field's editor and presses Enter, as a user does. */
  private static void type(JComboBox field, String text) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // The cast assumes an editable combo with a JTextField editor. postActionEvent stands in for
      // Enter, and the combo then fires its own action event with the typed text.
      JTextField editor = (JTextField) field.getEditor().getEditorComponent();
      editor.setText(text);
      editor.postActionEvent();
    });
  }

  private void click(String text) throws Exception {
    SwingUtilities.invokeAndWait(() -> button(text).doClick());
  }

  private AbstractButton button(String text) {
    return find(window.getContentPane(), text);
  }

  /**
   * This searches the component tree depth first and returns the first button with that text, or
   * null. Check boxes and radio buttons both match.
   */
  private static AbstractButton find(Container container, String text) {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; ++i) {
      if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))
        return (AbstractButton) children[i];
      AbstractButton found = children[i] instanceof Container ? find((Container) children[i], text) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  /**
   * List.toString gives the "[a, b]" form that the assertions compare.
   */
  private static String entries(DefaultComboBoxModel model) {
    List entries = new ArrayList();
    for (int i = 0; i < model.getSize(); ++i)
      entries.add(model.getElementAt(i));
    return entries.toString();
  }

  /** Waits for the display to settle on the pilot and its resistances, as the log is read on another thread. */
  private void assertShows(String pilot, String shield, String hull) throws Exception {
    String expected = pilot + " " + shield + " " + hull;
    String[] shown = {""};
    // This polls up to 100 times at 50 ms, about 5 s, reading the labels on the Swing thread. The
    // final assertEquals then reports the last text seen.
    for (int tries = 0; tries < 100 && !expected.equals(shown[0]); ++tries) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> shown[0] = window.pilotLabel.getText() + " " + window.shieldLabel.getText() + " " + window.hullLabel.getText());
    }
    assertEquals(expected, shown[0]);
  }
}
