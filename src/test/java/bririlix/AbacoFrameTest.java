/*
 * Builds a real AbacoFrame on the event dispatch thread before each test and disposes it after,
 * then plays the user through it. Components are found by walking the root pane's tree by type and
 * predicate. Digits are written straight into cells, and key and mouse events are sent
 * synthetically. Every action goes through invokeAndWait, so each step has finished before the
 * next assertion reads cell values, the step label, the description area or an option pane's
 * message. Dialogs opened by a click are read and closed by a timer, because the click itself does
 * not return while a modal dialog is showing.
 */
package bririlix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/*
    Drives the real window, on the event dispatch thread, as a user would.
*/
class AbacoFrameTest {
    /**
     * A new frame for each test; the test methods and the after-each step reach it only through
     * this field.
     */
    private AbacoFrame frame;
    /**
     * Set by the dialog-closing timer in dialogOf, and read by a test after that call returns.
     */
    private Icon dialogIcon;

    @BeforeAll
    static void loadMouseEvent() {
        // MouseEvent's class initialiser takes the toolkit's lock: it runs here, before a window
        // can send mouse events, or the toolkit thread and the test may wait on each other.
        MouseEvent.getMouseModifiersText(0);
    }

    @BeforeEach
    void start() {
        // These are static, so without this a previous test's mode and operation would carry into
        // the next frame; they are set back to simulator and addition before the frame is built.
        AbacoFrame.currentModality = AbacoFrame.SIM;
        AbacoFrame.currentOperation = Abaco.SUM;
        edt(() -> frame = new AbacoFrame());
    }

    @AfterEach
    void close() {
        edt(() -> {
            // The frame is registered as a key event dispatcher, so it is removed here before
            // disposal; otherwise the focus manager would keep every earlier test's frame and hand
            // it keys.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(frame);
            frame.dispose();
        });
    }

    /**
     * Lets test lambdas throw checked exceptions, which Runnable does not allow.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Runs the action on the event dispatch thread and waits for it. A checked exception is
     * wrapped inside; invokeAndWait reports any throwable from the runnable, including a failed
     * assertion, as InvocationTargetException, and that becomes an AssertionError so the test
     * fails with its cause.
     */
    private static void edt(Action action) {
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    action.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches from the root pane rather than the content pane, so components in the layered pane
     * are found as well; the list keeps tree order, which cursorButton depends on.
     */
    private <T extends Component> List<T> all(Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        collect(frame.getRootPane(), type, test, found);
        return found;
    }

    /**
     * Pre-order, depth-first: a parent is added before its children, and a match is still
     * searched, so matches nested inside matches are found too.
     */
    private static <T extends Component> void collect(Container c, Class<T> type, Predicate<T> test, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child)))
                found.add(type.cast(child));
            if (child instanceof Container)
                collect((Container) child, type, test, found);
        }
    }

    /**
     * Matches by substring, so a fragment of a label picks the first button that contains it; no
     * match throws IndexOutOfBoundsException and fails the test.
     */
    private AbstractButton button(String text) {
        return all(AbstractButton.class, b -> b.getText() != null && b.getText().contains(text)).get(0);
    }

    // default, cross, help, palito, frijolito, caracol, as the menu shows them
    private CursorButton cursorButton(int index) {
        return all(CursorButton.class, b -> true).get(index);
    }

    /**
     * Operand cells carry -1 for the coordinate they lack, which is how line() asks for them.
     */
    private SCell cell(int type, int row, int col) {
        return all(SCell.class, c -> c.getType() == type && c.getRow() == row && c.getCol() == col).get(0);
    }

    // the four cells of a row of the abacus (type 0) or of an operand (types 1 to 4)
    private SCell[] line(int type, int index) {
        SCell[] cells = new SCell[4];
        for (int i = 0; i < 4; i++)
            cells[i] = type == 0 ? cell(0, index, i) : type % 2 == 1 ? cell(type, -1, i) : cell(type, i, -1);
        return cells;
    }

    private void put(SCell[] cells, int value) {
        edt(() -> {
            String digits = String.valueOf(value);
            // Right-aligns the digits: 456 sets cells[1..3] to 4, 5 and 6 and leaves cells[0] as
            // it was. The value must have at most four digits and the untouched leading cells are
            // expected to be zero.
            for (int i = 3, j = digits.length() - 1; j >= 0; i--, j--)
                cells[i].setValue(digits.charAt(j) - '0');
        });
    }

    /**
     * Weighs cells as decimal digits, most significant first, and a count above 9 still adds in:
     * {0, 1, 12, 0} gives 1, then 22, then 220.
     */
    private static int valueOf(SCell[] cells) {
        int x = 0;
        for (SCell c : cells)
            x = x * 10 + c.getValue();
        return x;
    }

    private void splashClick() {
        Splash splash = all(Splash.class, s -> true).get(0);
        // Any click on the splash dismisses it; (400, 300) is only a point inside it.
        edt(() -> splash.dispatchEvent(new MouseEvent(splash, MouseEvent.MOUSE_CLICKED, 0, 0, 400, 300, 1, false, MouseEvent.BUTTON1)));
    }

    private void key(char c) {
        // Sent straight to the frame's dispatchKeyEvent, bypassing the focus manager, so keys work
        // whether or not the window has focus.
        edt(() -> frame.dispatchKeyEvent(new KeyEvent(frame, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)));
    }

    private void altReleased() {
        // The test below shows that each such release switches the current cursor between placing
        // and removing, e.g. palito to palitoMinus.
        edt(() -> frame.dispatchKeyEvent(new KeyEvent(frame, KeyEvent.KEY_RELEASED, 0, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED)));
    }

    private void press(Cell cell, int x, int y) {
        edt(() -> cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    private void click(AbstractButton b) {
        edt(b::doClick);
    }

    /* Clicks b, and returns the message of the dialog that it opens, after closing it. */
    private String dialogOf(AbstractButton b) {
        // A one-element array because the timer's lambda cannot assign a local variable.
        String[] message = new String[1];
        dialogIcon = null;
        // The timer fires on the event dispatch thread, which keeps pumping events while a modal
        // dialog is shown, so it can read and dispose the dialog while click(b) is still blocked.
        // Only the first option pane in each showing dialog is read, and if no dialog opens the
        // message stays null.
        Timer closer = new Timer(50, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    List<JOptionPane> panes = new ArrayList<>();
                    collect((Container) w, JOptionPane.class, p -> true, panes);
                    message[0] = String.valueOf(panes.get(0).getMessage());
                    dialogIcon = panes.get(0).getIcon();
                    w.dispose();
                }
        });
        closer.start();
        click(b);
        // Stopped once the click returns, so it cannot close a dialog opened later in the test.
        closer.stop();
        return message[0];
    }

    private String description() {
        return all(JTextArea.class, t -> true).get(0).getText();
    }

    private String stepLabel() {
        return all(JLabel.class, l -> l.getText().startsWith("Step")).get(0).getText();
    }

    private void stepToEnd() {
        AbstractButton next = button("Succ.");
        // Relies on Succ. being disabled at the last step; otherwise this loop never ends.
        while (next.isEnabled())
            click(next);
    }

    @Test
    void startShowsSplashAndItsClickOpensTheAdditionSimulator() {
        assertEquals(1, all(Splash.class, s -> true).size());
        assertTrue(frame.isShowing());
        splashClick();
        assertEquals(0, all(Splash.class, s -> true).size());
        assertTrue(button("Simulatore").isSelected());
        assertTrue(button("ddizione").isSelected());
        assertTrue(description().startsWith("Aggiungi fino a 3 addendi"));
    }

    @Test
    void piecesArePlacedAndRemovedWithEachCursor() {
        splashClick();
        SCell units = cell(0, 0, 3);
        // Two frijolitos give 2, and a palito then adds 5 for a value of 7.
        key('f');
        press(units, 35, 35);
        press(units, 35, 35);
        assertEquals(2, units.getFrijolito());
        key('p');
        press(units, 35, 35);
        assertEquals(7, units.getValue());
        // a simulated cell keeps one digit
        press(units, 35, 35);
        assertEquals(7, units.getValue());
        // a cell that is not highlighted for the addition takes nothing
        press(cell(0, 3, 3), 35, 35);
        assertEquals(0, cell(0, 3, 3).getValue());

        // In removing mode a palito takes 5 from 7, leaving 2, and then a frijolito takes 1,
        // leaving 1. After Alt is released again, a caracol marks the cell as holding zero.
        altReleased();
        assertEquals("palitoMinus", frame.getCursor().getName());
        press(units, 35, 35);
        assertEquals(2, units.getValue());
        key('f');
        press(units, 35, 35);
        assertEquals(1, units.getValue());
        altReleased();
        key('c');
        press(units, 35, 35);
        assertTrue(units.isCaracol());
        assertEquals(0, units.getValue());

        key('f');
        press(units, 35, 35);
        // The cross cursor, index 1, clears the frijolito and the caracol together, leaving 0.
        click(cursorButton(1));
        press(units, 35, 35);
        assertEquals(0, units.getValue());
        assertFalse(units.isCaracol());
    }

    @Test
    void productCellTakesUnitsBelowAndTensAboveTheDiagonalAndIsRedrawn() {
        splashClick();
        // Exercise mode, where, unlike the simulator, a product cell takes pieces without a
        // calculation.
        click(button("Esercitazione"));
        key('m');
        DCell cell = all(DCell.class, c -> c.getRow() == 0 && c.getCol() == 0).get(0);
        key('f');
        // A press at (50, 50), lower right of the 70 x 70 cell, adds 1, and a press at (10, 10),
        // upper left, adds 10, for a total of 11.
        press(cell, 50, 50);
        press(cell, 10, 10);
        assertEquals(11, cell.getValue());
        click(cursorButton(1));
        edt(() -> {
            // The cell is marked clean first, so a dirty region afterwards can only come from the
            // press itself, proving that removing a piece asks for a repaint.
            RepaintManager.currentManager(cell).markCompletelyClean(cell);
            cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_PRESSED, 0, 0, 50, 50, 1, false, MouseEvent.BUTTON1));
            assertFalse(RepaintManager.currentManager(cell).getDirtyRegion(cell).isEmpty());
        });
        assertEquals(10, cell.getValue());
    }

    @Test
    void operationKeysSelectTheOperationAndItsGrid() {
        splashClick();
        // Multiplication swaps the sixteen abacus cells for sixteen product cells, and subtraction
        // swaps them back.
        key('m');
        assertTrue(button("oltiplicazione").isSelected());
        assertEquals(16, all(DCell.class, c -> true).size());
        assertEquals(0, all(SCell.class, c -> c.getType() == SCell.ABACO).size());
        assertTrue(description().contains("moltiplicando"));
        key('s');
        assertTrue(button("ottrazione").isSelected());
        assertEquals(0, all(DCell.class, c -> true).size());
        assertEquals(16, all(SCell.class, c -> c.getType() == SCell.ABACO).size());
        assertTrue(description().contains("minuendo"));
        key('d');
        assertTrue(description().contains("dividendo"));
        key('a');
        assertTrue(description().contains("addendi"));
    }

    @Test
    void simulatedAdditionStepsToItsResult() {
        splashClick();
        // 456 + 789 + 9 takes four steps, and the result 1254 appears in the type 3 operand cells.
        put(line(0, 0), 456);
        put(line(0, 1), 789);
        put(line(0, 2), 9);
        click(button("Calcola"));
        assertEquals("Step 0 / 4", stepLabel());
        click(button("Succ."));
        assertTrue(description().startsWith("Gli oggetti degli addendi"));
        stepToEnd();
        assertEquals("Step 4 / 4", stepLabel());
        assertTrue(description().endsWith("Il risultato dell'addizione 456+789+9 \u00e8 1254."));
        assertEquals(1254, valueOf(line(3, 0)));
        // One step back, the same cells read 154, without the thousands digit.
        click(button("Prec."));
        assertEquals("Step 3 / 4", stepLabel());
        assertEquals(154, valueOf(line(3, 0)));
    }

    @Test
    void simulatedSubtractionBorrowsAndRefusesANegativeDifference() {
        splashClick();
        key('s');
        // The tens of 503 are zero, so the first step borrows a ten from the hundreds.
        put(line(0, 0), 503);
        put(line(0, 1), 7);
        click(button("Calcola"));
        click(button("Succ."));
        assertTrue(description().startsWith("Si prende in prestito una decina"));
        stepToEnd();
        assertTrue(description().endsWith("Il risultato della sottrazione 503-7 \u00e8 496."));

        click(button("Reset"));
        // A minuend smaller than the subtrahend is refused with a dialog, and no steps are built.
        put(line(0, 0), 7);
        put(line(0, 1), 503);
        assertTrue(dialogOf(button("Calcola")).startsWith("Gli operandi scelti non permettono la sottrazione"));
        assertEquals("Step 0 / 0", stepLabel());
    }

    @Test
    void simulatedMultiplicationFillsTheProductsAndGathersDiagonals() {
        splashClick();
        key('m');
        // The first step fills the products: cell (3, 3) gets units times units, 2 * 4 = 8; the
        // second step gathers diagonal 1.
        put(line(1, 0), 12);
        put(line(2, 0), 34);
        click(button("Calcola"));
        click(button("Succ."));
        DCell units = all(DCell.class, c -> c.getRow() == 3 && c.getCol() == 3).get(0);
        assertEquals(8, units.getValue());
        click(button("Succ."));
        assertEquals("Si raccolgono gli oggetti della diagonale 1.", description());
        stepToEnd();
        assertTrue(description().endsWith("Il risultato della moltiplicazione 12*34 \u00e8 408."));
        assertEquals(408, valueOf(line(3, 0)));
    }

    @Test
    void simulatedDivisionGivesQuotientAndRestAndRefusesZero() {
        splashClick();
        key('d');
        // The dividend goes into the type 3 cells and the divisor into the type 2 cells, and the
        // quotient 122 appears in the type 1 cells. After Reset the divisor is left at zero, which
        // is refused.
        put(line(3, 0), 735);
        put(line(2, 0), 6);
        click(button("Calcola"));
        assertEquals("Step 0 / 4", stepLabel());
        stepToEnd();
        assertTrue(description().endsWith("Il risultato della divisione 735/6 \u00e8 122 con resto 3."));
        assertEquals(122, valueOf(line(1, 0)));

        click(button("Reset"));
        put(line(3, 0), 735);
        assertEquals("Non si può eseguire una divisione per ZERO.", dialogOf(button("Calcola")));
    }

    @Test
    void calculationWithoutOperandsAsksForThem() {
        splashClick();
        // Calcola stays enabled, so the user can enter operands and try again.
        assertEquals("Inserisci gli operandi!", dialogOf(button("Calcola")));
        assertTrue(button("Calcola").isEnabled());
    }

    @Test
    void resetClearsTheAbacusAndInExerciseBringsTheOperandsBack() {
        splashClick();
        put(line(0, 0), 12);
        click(button("Calcola"));
        click(button("Succ."));
        // Index 4 is the frijolito cursor, which is disabled while a calculation is under way and
        // enabled again by Reset.
        assertFalse(cursorButton(4).isEnabled());
        click(button("Reset"));
        assertEquals("Step 0 / 0", stepLabel());
        assertEquals(0, valueOf(line(0, 0)));
        assertTrue(button("Calcola").isEnabled());
        assertTrue(cursorButton(4).isEnabled());

        // In exercise mode the operands are drawn at random, and Reset clears only the user's work
        // (row 3 here) and keeps them, leaving Calcola disabled.
        click(button("Esercitazione"));
        int operand = valueOf(line(0, 0));
        assertNotEquals(0, operand);
        put(line(0, 3), 5);
        click(button("Reset"));
        assertEquals(operand, valueOf(line(0, 0)));
        assertEquals(0, valueOf(line(0, 3)));
        assertFalse(button("Calcola").isEnabled());
    }

    @Test
    void exerciseIsDrawnAndCheckedWrongAndRight() {
        splashClick();
        click(button("Esercitazione"));
        JComboBox<?> level = all(JComboBox.class, c -> true).get(0);
        // Picks difficulty level index 2; checking before any work is done reports a wrong result.
        edt(() -> level.setSelectedIndex(2));
        SCell[] gathered = line(0, 3);
        assertTrue(dialogOf(button("Verifica")).startsWith("Il risultato è sbagliato!"));

        int sum = 0;
        // Each gathered cell gets its column's count, which can exceed 9, and sum weighs those
        // counts by place so carries fold in: counts 1, 12, 3, 4 give 1, 22, 223, 2234. The low
        // four digits go into the type 3 cells and the rest into the type 4 cells.
        for (int i = 0; i < 4; i++) {
            int column = cell(0, 0, i).getValue() + cell(0, 1, i).getValue() + cell(0, 2, i).getValue();
            int index = i;
            edt(() -> gathered[index].setValue(column));
            sum = sum * 10 + column;
        }
        put(line(3, 0), sum % 10000);
        put(line(4, 0), sum / 10000);
        assertTrue(dialogOf(button("Verifica")).startsWith("Complimenti!"));
        assertNotNull(dialogIcon);

        // a wrong count in the thousands column is reported, though the result is right
        edt(() -> gathered[0].setValue(gathered[0].getValue() + 1));
        assertEquals("Valore errato nella cella 1|4 !\n", dialogOf(button("Verifica")));

        // Switching to division and drawing a new exercise gives a nonzero dividend (type 3) and
        // divisor (type 2).
        key('d');
        click(button("Nuovo"));
        assertNotEquals(0, valueOf(line(3, 0)));
        assertNotEquals(0, valueOf(line(2, 0)));
    }

    @Test
    void helpCursorShowsTheCorrectValueOfACell() throws Exception {
        splashClick();
        click(button("Esercitazione"));
        key('m');
        int product = valueOf(line(1, 0)) * valueOf(line(2, 0));
        SCell units = cell(SCell.DOWN, -1, 3);
        // Index 2 is the help cursor. A click shows a Tip holding the correct value of the clicked
        // cell, the units digit of the product, which is read by reflection because the field is
        // private.
        click(cursorButton(2));
        edt(() -> units.dispatchEvent(new MouseEvent(units, MouseEvent.MOUSE_CLICKED, 0, 0, 30, 30,
                units.getLocationOnScreen().x + 30, units.getLocationOnScreen().y + 30, 1, false, MouseEvent.BUTTON1)));
        Tip tip = all(Tip.class, t -> true).get(0);
        Field value = Tip.class.getDeclaredField("value");
        value.setAccessible(true);
        assertEquals(product % 10, value.getInt(tip));
        int x = tip.getX();
        edt(() -> units.dispatchEvent(new MouseEvent(units, MouseEvent.MOUSE_MOVED, 0, 0, 40, 30,
                units.getLocationOnScreen().x + 40, units.getLocationOnScreen().y + 30, 0, false, MouseEvent.NOBUTTON)));
        // The tip follows the mouse by the same 10 pixels the pointer moved, and is removed from
        // its parent when the mouse leaves the cell.
        assertEquals(x + 10, tip.getX());
        edt(() -> units.dispatchEvent(new MouseEvent(units, MouseEvent.MOUSE_EXITED, 0, 0, 80, 30, 0, false)));
        assertTrue(all(Tip.class, t -> true).isEmpty());
        assertNull(tip.getParent());
    }
}
