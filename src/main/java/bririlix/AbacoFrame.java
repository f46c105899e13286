/*
 * Builds and runs the Swing window for a 4x4 abacus that either replays sums, differences,
 * products and quotients step by step or checks the user's own solution. The constructor assembles
 * a central cell grid from one Abaco instance, with a menu of cursor, modality, operation and step
 * or exercise controls beside it. The frame is the only listener for its widgets, the cells, the
 * splash and every key event, and it routes each event by its source. Calculation flows from calc,
 * which reads the operands and sets maxStep, into calcToStep, which replays the steps again on
 * every move. In exercise mode, createExercise writes random operands, checkOperation compares the
 * cells with the arithmetic, and the help cursor shows a Tip with the expected digit from
 * getCorrectValue.
 */
package bririlix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * One frame object handles action, item, mouse, motion and global key events, so each handler
 * tells its cases apart by comparing the event source with fields, or by its type.
 */
public class AbacoFrame extends JFrame implements ActionListener, ItemListener, KeyEventDispatcher, MouseListener, MouseMotionListener {

    /**
     * Modality codes stored in currentModality; EXE is also passed to Cell.isCliccable when
     * deciding whether a help tip may appear.
     */
    public static final int SIM = 0;
    public static final int EXE = 1;

    /**
     * Both start at 0 and are written in this class only by itemStateChanged; every other method
     * reads them, and reset, setCursorsEnabled and setIstructions branch on currentModality.
     */
    public static int currentModality, currentOperation;

    /**
     * The cursor button last chosen; the frame compares the shown cursor with its first cursor to
     * tell which variant is active, and mouseClicked checks it against helpButton.
     */
    private CursorButton currentCursorButton;
    /**
     * Operands captured by calc or drawn by the exercise generators; reinsertOperands writes them
     * back after the abacus is cleared, and a value of 0 counts as no operand.
     */
    private int valueOne = 0, valueTwo = 0, valueThree = 0;

    private Abaco abaco = new Abaco();

    /**
     * currentStep is the replay position and maxStep the step count computed by calc; updateStep
     * keeps prev and next inside 0..maxStep.
     */
    private int currentStep = 0, maxStep = 0;

    private JPanel mainPanel = new JPanel(new BorderLayout());

    //Graphics Panel
    private JPanel graphicsPanel;

    //Menu Panel
    private JPanel menuPanel;

    /**
     * graphics holds the four border strips plus one central grid: sPanel with SMatrix cells, or
     * dPanel with DMatrix cells for multiplication. stepsPanel and exercisePanel take turns in
     * menu.
     */
    private JPanel graphics, menu, sPanel, dPanel, u, r, d, l, stepsPanel, exercisePanel;

    //Cursors Buttons
    private CursorButton defaultButton, crossButton, helpButton,
            caracolButton, frijolitoButton, palitoButton;

    //Modality Buttons
    private JRadioButton simulator, exercise;

    //Operations Buttons
    private JRadioButton sum, sub, mul, div;
    private JButton calc, reset;

    private JLabel step;
    private JButton prev, next;

    private JComboBox<String> level;
    private JButton newExercise, check;

    /**
     * Read-only wrapping text under the abacus, showing either the instructions or the current
     * step's explanation from abaco.str.
     */
    private JTextArea description;

    /**
     * Overlay on the layered pane; a click on it is the first user action, and it starts the
     * simulator in addition mode.
     */
    private Splash splash;

    /**
     * Non-null only while a help tip is on screen; the mouse handlers raise it, move it with the
     * pointer, and remove it when the pointer leaves a cell.
     */
    private Tip tip;

    /**
     * The panels must be built before they are placed, and the cursor buttons must exist before
     * currentCursorButton is set from defaultButton.
     */
    public AbacoFrame() {
        createGraphicsPanel();
        createMenuPanel();
        description = new JTextArea();
        description.setOpaque(false);
        description.setEditable(false);
        description.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        mainPanel.add(graphicsPanel, BorderLayout.CENTER);
        mainPanel.add(menuPanel, BorderLayout.EAST);
        mainPanel.add(description, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
        // The splash sits in the layered pane above the content and matches the frame size set
        // below; clicking it removes it in mouseClicked.
        splash = new Splash("splash", new Dimension(800, 550));
        getLayeredPane().add(splash);
        splash.addMouseListener(this);
        setTitle("Abaco Maya Decimale v1.0");
        // Must be set before any call to cursorButtonClicked, which reads this field to find which
        // cursor variant is showing.
        currentCursorButton = defaultButton;
        setCursor(defaultButton.getFirstCursor());
        // Registering as a dispatcher makes every key event in the application pass through
        // dispatchKeyEvent before any focused component sees it.
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addKeyEventDispatcher(this);
        // If the system look and feel cannot be set, the exceptions are swallowed and the frame
        // keeps the look it was built with.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // The components are already built, so they take the new look here, along with the
            // product grid and the exercise panel, which are not in the frame yet.
            SwingUtilities.updateComponentTreeUI(this);
            SwingUtilities.updateComponentTreeUI(dPanel);
            SwingUtilities.updateComponentTreeUI(exercisePanel);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {

        }
        // Fixed 800x550 size, the same size the splash is given; the frame is centered only on
        // screens taller than 600 pixels and otherwise stays at the default location.
        setSize(800, 550);
        setResizable(false);
        if (Toolkit.getDefaultToolkit().getScreenSize().height > 600) {
            setLocationRelativeTo(null);
        }
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setVisible(true);
    }

    public static void main(String[] args) {
        new AbacoFrame();
    }

    /**
     * Both grids are filled with cells now, but only sPanel goes into the center; dPanel is held
     * aside until changeAbacoWith swaps it in for multiplication.
     */
    private void createGraphicsPanel() {
        graphicsPanel = new JPanel();
        graphics = new JPanel(new BorderLayout());
        sPanel = new JPanel(new GridLayout(4, 4));
        dPanel = new JPanel(new GridLayout(4, 4));
        u = new JPanel();
        r = new JPanel();
        d = new JPanel();
        l = new JPanel();
        u.setLayout(new BoxLayout(u, BoxLayout.X_AXIS));
        r.setLayout(new BoxLayout(r, BoxLayout.Y_AXIS));
        d.setLayout(new BoxLayout(d, BoxLayout.X_AXIS));
        l.setLayout(new BoxLayout(l, BoxLayout.Y_AXIS));
        sPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        dPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        r.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        l.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        // Glue at both ends of the top and bottom strips (see also below the loop) centers their
        // four cells horizontally.
        u.add(Box.createHorizontalGlue());
        d.add(Box.createHorizontalGlue());
        //Abaco pieces construction
        for (int i = 0; i < 4; i++) {
            //Abaco adjustment
            for (int j = 0; j < 4; j++) {
                // GridLayout fills row by row, so adding in i, j order places matrix cell [i][j]
                // at row i, column j on screen.
                sPanel.add(abaco.SMatrix[i][j]);
                dPanel.add(abaco.DMatrix[i][j]);
                //Sum, Sub, Div Cells' listener
                abaco.SMatrix[i][j].addMouseListener(this);
                //Mul Cells' listener
                abaco.DMatrix[i][j].addMouseListener(this);

                //Sum, Sub, Div Cells' listener
                abaco.SMatrix[i][j].addMouseMotionListener(this);
                //Mul Cells' listener
                abaco.DMatrix[i][j].addMouseMotionListener(this);
            }
            //Up Cells adjustment
            u.add(abaco.up[i]);
            //Right Cells adjustment
            r.add(abaco.right[i]);
            //Down Cells adjustment
            d.add(abaco.down[i]);
            //Left Cells adjustment
            l.add(abaco.left[i]);
            //Border Cells' listener
            abaco.up[i].addMouseListener(this);
            abaco.right[i].addMouseListener(this);
            abaco.down[i].addMouseListener(this);
            abaco.left[i].addMouseListener(this);

            //Border Cells' listener
            abaco.up[i].addMouseMotionListener(this);
            abaco.right[i].addMouseMotionListener(this);
            abaco.down[i].addMouseMotionListener(this);
            abaco.left[i].addMouseMotionListener(this);
        }
        u.add(Box.createHorizontalGlue());
        d.add(Box.createHorizontalGlue());
        graphics.add(u, BorderLayout.NORTH);
        graphics.add(r, BorderLayout.EAST);
        graphics.add(d, BorderLayout.SOUTH);
        graphics.add(l, BorderLayout.WEST);
        graphics.add(sPanel, BorderLayout.CENTER);
        graphicsPanel.add(graphics);
    }

    /**
     * Builds every control and wires each one to this frame; exercisePanel is created but not
     * added, so the steps panel is what shows until exercise mode is chosen.
     */
    private void createMenuPanel() {
        //Buttons construction
        defaultButton = new CursorButton("default", new Point(12, 10));
        crossButton = new CursorButton("cross", new Point(16, 16));
        helpButton = new CursorButton("help", new Point(16, 16));
        caracolButton = new CursorButton("caracol", new Point(16, 16));
        frijolitoButton = new CursorButton("frijolito", new Point(16, 16));
        palitoButton = new CursorButton("palito", new Point(16, 16));

        simulator = new JRadioButton("Simulatore");
        exercise = new JRadioButton("Esercitazione");

        sum = new JRadioButton("<html><u>A</u>ddizione</html>");
        sub = new JRadioButton("<html><u>S</u>ottrazione</html>");
        mul = new JRadioButton("<html><u>M</u>oltiplicazione</html>");
        div = new JRadioButton("<html><u>D</u>ivisione</html>");
        calc = new JButton("Calcola");
        reset = new JButton("Reset");

        step = new JLabel("Step 0 / 0", SwingConstants.CENTER);
        prev = new JButton("Prec.");
        next = new JButton("Succ.");

        level = new JComboBox<>();
        level.addItem("Facile");
        level.addItem("Medio");
        level.addItem("Difficile");
        newExercise = new JButton("Nuovo");
        check = new JButton("Verifica");

        helpButton.setEnabled(false); //Help is permitted only in excercise modality
        //Adding buttons to groups
        ButtonGroup modGroup = new ButtonGroup();
        modGroup.add(simulator);
        modGroup.add(exercise);

        ButtonGroup opGroup = new ButtonGroup();
        opGroup.add(sum);
        opGroup.add(sub);
        opGroup.add(mul);
        opGroup.add(div);
        //Listeners
        defaultButton.addActionListener(this);
        crossButton.addActionListener(this);
        helpButton.addActionListener(this);
        caracolButton.addActionListener(this);
        frijolitoButton.addActionListener(this);
        palitoButton.addActionListener(this);
        simulator.addItemListener(this);
        exercise.addItemListener(this);
        sum.addItemListener(this);
        sub.addItemListener(this);
        mul.addItemListener(this);
        div.addItemListener(this);
        calc.addActionListener(this);
        reset.addActionListener(this);
        prev.addActionListener(this);
        next.addActionListener(this);
        level.addItemListener(this);
        newExercise.addActionListener(this);
        check.addActionListener(this);
        //Preliminary states
        prev.setEnabled(false);
        next.setEnabled(false);
        //Main panel construction
        menuPanel = new JPanel();
        menu = new JPanel();
        menu.setLayout(new BoxLayout(menu, BoxLayout.Y_AXIS));
        JPanel cursors = new JPanel();
        cursors.setLayout(new BoxLayout(cursors, BoxLayout.Y_AXIS));
        JPanel cursorsOne = new JPanel();
        JPanel cursorsTwo = new JPanel();
        JPanel modality = new JPanel(new GridLayout(2, 1));
        JPanel operations = new JPanel();
        operations.setLayout(new BoxLayout(operations, BoxLayout.Y_AXIS));
        JPanel radiosOperations = new JPanel(new GridLayout(4, 1));
        JPanel buttonsOperations = new JPanel();
        // These two are fields, not locals, because switchPanelStepsExercise removes one and adds
        // the other when the modality changes.
        stepsPanel = new JPanel(new BorderLayout());
        exercisePanel = new JPanel(new BorderLayout());
        //Titled Borders aggiunta
        cursors.setBorder(BorderFactory.createTitledBorder("Cursori"));
        modality.setBorder(BorderFactory.createTitledBorder("Modalità"));
        operations.setBorder(BorderFactory.createTitledBorder("Operazioni"));
        stepsPanel.setBorder(BorderFactory.createTitledBorder("Steps"));
        exercisePanel.setBorder(BorderFactory.createTitledBorder("Esercizio"));
        //Buttons adjastments
        cursorsOne.add(defaultButton);
        cursorsOne.add(crossButton);
        cursorsOne.add(helpButton);
        cursorsTwo.add(palitoButton);
        cursorsTwo.add(frijolitoButton);
        cursorsTwo.add(caracolButton);
        cursors.add(cursorsOne);
        cursors.add(cursorsTwo);
        modality.add(simulator);
        modality.add(exercise);
        buttonsOperations.add(calc);
        buttonsOperations.add(reset);
        radiosOperations.add(sum);
        radiosOperations.add(sub);
        radiosOperations.add(mul);
        radiosOperations.add(div);
        operations.add(radiosOperations);
        operations.add(buttonsOperations);
        stepsPanel.add(step, BorderLayout.NORTH);
        stepsPanel.add(prev, BorderLayout.WEST);
        stepsPanel.add(next, BorderLayout.EAST);
        exercisePanel.add(level, BorderLayout.NORTH);
        exercisePanel.add(newExercise, BorderLayout.WEST);
        exercisePanel.add(check, BorderLayout.EAST);
        menu.add(cursors);
        menu.add(modality);
        menu.add(operations);
        menu.add(stepsPanel);
        menuPanel.add(menu);
    }

    /**
     * Needed after components or layered-pane children are added or removed, so that layout is
     * redone and the window repaints.
     */
    private void update() {
        revalidate();
        repaint();
    }

    /**
     * Sets both counters and the label, and shows abaco.str as the explanation for any step above
     * 0. Example: current 2 and max 2 enables prev and disables next, so the user can never step
     * past maxStep.
     */
    private void updateStep(int current, int max) {
        currentStep = current;
        maxStep = max;
        step.setText("Step " + currentStep + " / " + maxStep);
        if (currentStep == 0) {
            description.setText("");
        } else {
            description.setText(abaco.str);
        }
        prev.setEnabled(currentStep > 0);
        next.setEnabled(currentStep < maxStep);
    }

    /**
     * Switches to the default cursor first, so a bead cursor can't stay active while its button is
     * disabled. The help button ignores the argument and follows the modality, so in exercise mode
     * it stays usable.
     */
    private void setCursorsEnabled(boolean enabled) {
        cursorButtonClicked(defaultButton); //Rendo il cursore standard
        defaultButton.setEnabled(enabled);
        crossButton.setEnabled(enabled);
        helpButton.setEnabled(currentModality == EXE);
        caracolButton.setEnabled(enabled);
        frijolitoButton.setEnabled(enabled);
        palitoButton.setEnabled(enabled);
    }

    /**
     * Writes the stored operands back where each operation reads them: rows 0 to 2 for addition,
     * rows 0 and 1 for subtraction, top and right strips for multiplication, bottom and right
     * strips for division. Zero values are skipped and leave their place empty; with no operation
     * selected nothing is written.
     */
    private void reinsertOperands() {
        switch (getOperationSelected()) {
            case Abaco.SUM:
                if (valueOne > 0) {
                    abaco.setRow(0, valueOne);
                }
                if (valueTwo > 0) {
                    abaco.setRow(1, valueTwo);
                }
                if (valueThree > 0) {
                    abaco.setRow(2, valueThree);
                }
                break;
            case Abaco.SUB:
                if (valueOne > 0) {
                    abaco.setRow(0, valueOne);
                }
                if (valueTwo > 0) {
                    abaco.setRow(1, valueTwo);
                }
                break;
            case Abaco.MUL:
                if (valueOne > 0) {
                    abaco.setOperand(abaco.up, valueOne);
                }
                if (valueTwo > 0) {
                    abaco.setOperand(abaco.right, valueTwo);
                }
                break;
            case Abaco.DIV:
                if (valueOne > 0) {
                    abaco.setOperand(abaco.down, valueOne);
                }
                if (valueTwo > 0) {
                    abaco.setOperand(abaco.right, valueTwo);
                }
                break;
        }
    }

    /**
     * Clears the abacus and step counters and restores cursors, Calcola and instructions. In
     * exercise mode the same operands are put back, so the user can retry the current exercise
     * instead of getting a new one.
     */
    private void reset() {
        abaco.reset();
        updateStep(0, 0);
        setCursorsEnabled(true);
        calc.setEnabled(currentModality == SIM);
        setIstructions(currentOperation);
        if (currentModality == EXE) {
            reinsertOperands();
        }
    }

    private int getOperationSelected() {
        //Get the operation selected radio button:
        //0 addition, 1 subtraction, 2 multiplication, 3 division, -1 none
        if (sum.isSelected()) {
            return Abaco.SUM;
        } else if (sub.isSelected()) {
            return Abaco.SUB;
        } else if (mul.isSelected()) {
            return Abaco.MUL;
        } else if (div.isSelected()) {
            return Abaco.DIV;
        } else {
            return -1;
        }
    }

    /**
     * Rebuilds state by running every step from 0 up to x on freshly reinserted operands, so going
     * back a step recomputes it instead of undoing it.
     */
    private void calcToStep(int x) {
        reinsertOperands();
        switch (getOperationSelected()) {
            case Abaco.SUM:
                //Step forward incrementally to given step x
                for (int i = 0; i <= x; i++) {
                    abaco.sum(i);
                }
                break;
            case Abaco.SUB:
                //Step forward incrementally to given step x
                for (int i = 0; i <= x; i++) {
                    abaco.sub(i);
                }
                break;
            case Abaco.MUL:
                //Step forward incrementally to given step x
                for (int i = 0; i <= x && i < maxStep; i++) {
                    abaco.mul(i);
                }
                if (x == maxStep) {
                    abaco.mul(10);
                }
                break;
            case Abaco.DIV:
                //Step forward incrementally to given step x
                abaco.div(0);
                if (x > 0) {
                    abaco.div(1);
                }
                // Division steps are numbered from the dividend's leading digit, so indices are
                // shifted by the number of empty leading cells. Example: dividend 735 has 3
                // digits, so dif = 1; at x = 3 the loop runs div(3) and div(4), and at x = 1 it
                // runs nothing beyond div(0) and div(1).
                int dif = 4 - Integer.toString(abaco.getValueOf(abaco.down)).length();
                for (int i = 2 + dif; i <= x + dif; i++) {
                    abaco.div(i);
                }
                break;
        }
        // Refreshes the label, explanation text and navigation buttons for the step just replayed.
        updateStep(currentStep, maxStep);
    }

    /**
     * Captures the operands from the abacus and sets maxStep from digit counts before replaying.
     * Example for addition: 125, 37 and an empty third row give lengths 3, 2 and 1, so maxStep = 1
     * + 3 = 4. The empty row still counts as one digit, because String.valueOf(0) is "0".
     */
    private void calc() {
        int one, two, three;
        switch (getOperationSelected()) {
            case Abaco.SUM:
                //Get values from the abaco rows
                valueOne = abaco.getRow(0);
                valueTwo = abaco.getRow(1);
                valueThree = abaco.getRow(2);
                one = String.valueOf(valueOne).length();
                two = String.valueOf(valueTwo).length();
                three = String.valueOf(valueThree).length();
                maxStep = 1 + Math.max(
                        Math.max(one, two),
                        three);
                break;
            case Abaco.SUB:
                //Get values from the abaco rows
                valueOne = abaco.getRow(0);
                valueTwo = abaco.getRow(1);
                valueThree = 0;
                // A negative difference shows an error and returns early, so the step counters and
                // the Calcola button are left as they were.
                if (valueOne - valueTwo < 0) {
                    JOptionPane.showMessageDialog(this,
                            "Gli operandi scelti non permettono la sottrazione "
                            + "sull'Abaco Maya.\nInserisci un sottraendo maggiore o "
                            + "uguale al minuendo.", "", JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    one = String.valueOf(valueOne).length();
                    two = String.valueOf(valueTwo).length();
                    maxStep = Math.max(one, two);
                }
                break;
            case Abaco.MUL:
                //Get values from Up and Right Cells
                valueOne = abaco.getValueOf(abaco.up);
                valueTwo = abaco.getValueOf(abaco.right);
                valueThree = 0;
                // Two steps plus one per digit of the product; 12 x 34 = 408 gives 2 + 3 = 5.
                // Operands of at most four digits keep the product below 10^8, inside int range.
                maxStep = 2 + String.valueOf(valueOne * valueTwo).length();
                break;
            case Abaco.DIV:
                //Get values from Down and Right Cells
                valueOne = abaco.getValueOf(abaco.down);
                valueTwo = abaco.getValueOf(abaco.right);
                valueThree = 0;
                // A zero divisor shows an error and returns before maxStep is set; otherwise there
                // is one step more than the dividend has digits, so 735 gives 4.
                if (valueTwo == 0) {
                    JOptionPane.showMessageDialog(this,
                            "Non si può eseguire una divisione per ZERO.",
                            "", JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    maxStep = 1 + String.valueOf(valueOne).length();
                }
                break;
        }
        // All-zero operands mean nothing was entered; otherwise cursors and Calcola are locked so
        // the operands can't change during the replay, which starts at currentStep (0 after
        // reset).
        if (valueOne == 0 && valueTwo == 0 && valueThree == 0) {
            JOptionPane.showMessageDialog(this,
                    "Inserisci gli operandi!", "", JOptionPane.ERROR_MESSAGE);
        } else {
            setCursorsEnabled(false);
            calc.setEnabled(false);
            calcToStep(currentStep);
        }
    }

    /**
     * Keeps the same variant across buttons: if the current button's first cursor is showing, the
     * new button's first cursor is used, otherwise its second. The test compares Cursor references
     * with ==.
     */
    private void cursorButtonClicked(CursorButton button) {
        if (getCursor() == currentCursorButton.getFirstCursor()) {
            setCursor(button.getFirstCursor());
        } else {
            setCursor(button.getSecondCursor());
        }
        currentCursorButton = button;
    }

    /**
     * The counter changes before the replay; the enabled state of prev and next keeps it within
     * 0..maxStep.
     */
    private void prev() {
        calcToStep(--currentStep);
    }

    private void next() {
        calcToStep(++currentStep);
    }

    /**
     * Draws a digit count n uniformly from min..max, then n digits each uniform in from..to-1,
     * since the upper bound of nextInt is exclusive, and parses the concatenation. Leading zeros
     * shrink the value: digits 0 and 3 give "03", which parses to 3. Results of 0 or 1 are drawn
     * again. Because nextInt needs a positive bound, to must be greater than from.
     */
    private int createValue(int min, int max, int from, int to) {
        Random rand = new Random();
        String val = new String();
        int n = rand.nextInt(1 + max - min) + min;
        for (int i = 0; i < n; i++) {
            val += (rand.nextInt(to - from) + from);
        }
        int value = Integer.parseInt(val);
        if (value > 1) {
            return value;
        } else {
            return createValue(min, max, from, to);
        }
    }

    /**
     * The level index 0, 1 or 2 picks the digit counts and digit ranges. Easy gives two addends,
     * and the third row is filled only when valueThree is positive, which the medium and hard
     * draws always give.
     */
    private void createSumExercise() {
        switch (level.getSelectedIndex()) {
            case 0: //Easy
                //Choose values
                valueOne = createValue(2, 3, 0, 5);
                valueTwo = createValue(1, 3, 0, 5);
                valueThree = 0;
                break;
            case 1: //Medium
                //Choose values
                valueOne = createValue(2, 3, 0, 8);
                valueTwo = createValue(2, 3, 0, 7);
                valueThree = createValue(1, 3, 0, 7);
                break;
            case 2: //Hard
                //Choose values
                valueOne = createValue(3, 4, 4, 9);
                valueTwo = createValue(2, 4, 3, 9);
                valueThree = createValue(2, 4, 3, 9);
                break;
        }
        //Insert operands
        abaco.setRow(0, valueOne);
        abaco.setRow(1, valueTwo);
        if (valueThree > 0) {
            abaco.setRow(2, valueThree);
        }
    }

    /**
     * Draws are repeated until the minuend is at least the subtrahend. At the easy level the first
     * draw always passes, since the minuend has at least three digits of 4..8 (at least 444) and
     * the subtrahend at most three digits of 0..3 (at most 333).
     */
    private void createSubExercise() {
        switch (level.getSelectedIndex()) {
            case 0: //Easy
                do {
                    //Choose values
                    valueOne = createValue(3, 4, 4, 9);
                    valueTwo = createValue(2, 3, 0, 4);
                } while (valueOne - valueTwo < 0);
                break;
            case 1: //Medium
                do {
                    //Choose values
                    valueOne = createValue(3, 4, 4, 9);
                    valueTwo = createValue(2, 4, 2, 7);
                } while (valueOne - valueTwo < 0);
                break;
            case 2: //Hard
                do {
                    //Choose values
                    valueOne = createValue(3, 4, 4, 9);
                    valueTwo = createValue(3, 4, 4, 9);
                } while (valueOne - valueTwo < 0);
                break;
        }
        //Insert operands
        abaco.setRow(0, valueOne);
        abaco.setRow(1, valueTwo);
    }

    /**
     * No constraint between the factors; digit ranges start at 1 or higher, so at the easy and
     * hard levels no zero digit can be drawn.
     */
    private void createMulExercise() {
        switch (level.getSelectedIndex()) {
            case 0: //Easy
                //Choose values
                valueOne = createValue(2, 2, 1, 5);
                valueTwo = createValue(1, 2, 1, 5);
                break;
            case 1: //Medium
                //Choose values
                valueOne = createValue(2, 3, 3, 8);
                valueTwo = createValue(2, 3, 2, 7);
                break;
            case 2: //Hard
                //Choose values
                valueOne = createValue(3, 4, 5, 9);
                valueTwo = createValue(3, 4, 5, 9);
                break;
        }
        //Insert operands
        abaco.setOperand(abaco.up, valueOne);
        abaco.setOperand(abaco.right, valueTwo);
    }

    /**
     * Draws are repeated until the dividend is at least the divisor; createValue never returns
     * less than 2, so the divisor is never zero.
     */
    private void createDivExercise() {
        switch (level.getSelectedIndex()) {
            case 0: //Easy
                do {
                    //Choose values
                    valueOne = createValue(2, 2, 1, 9);
                    valueTwo = createValue(1, 2, 1, 5);
                } while (valueOne < valueTwo);
                break;
            case 1: //Medium
                do {
                    //Choose values
                    valueOne = createValue(2, 3, 3, 9);
                    valueTwo = createValue(1, 2, 1, 7);
                } while (valueOne < valueTwo);
                break;
            case 2: //Hard
                do {
                    //Choose values
                    valueOne = createValue(4, 4, 3, 9);
                    valueTwo = createValue(1, 3, 1, 8);
                } while (valueOne < valueTwo);
                break;
        }
        //Insert operands
        abaco.setOperand(abaco.down, valueOne);
        abaco.setOperand(abaco.right, valueTwo);
    }

    /**
     * Clears the abacus before writing the new operands; with no operation selected it only
     * clears.
     */
    private void createExercise() {
        abaco.reset();
        switch (getOperationSelected()) {
            case Abaco.SUM:
                createSumExercise();
                break;
            case Abaco.SUB:
                createSubExercise();
                break;
            case Abaco.MUL:
                createMulExercise();
                break;
            case Abaco.DIV:
                createDivExercise();
                break;
        }
    }

    /**
     * Collects every error into one message and shows it, or a success dialog when nothing was
     * found. Each operation checks the final result, and addition and multiplication also check
     * their intermediate cells.
     */
    private void checkOperation() {
        String error = "";
        int x;
        switch (getOperationSelected()) {
            case Abaco.SUM:
                //Check result
                x = abaco.getRow(0) + abaco.getRow(1) + abaco.getRow(2);
                if (abaco.getResult() != x) {
                    error = "Il risultato è sbagliato!\n";
                }
                //Check steps
                for (int i = 3; i >= 0; i--) {
                    x = abaco.SMatrix[0][i].getValue() + abaco.SMatrix[1][i].getValue()
                            + abaco.SMatrix[2][i].getValue();
                    if (x != abaco.SMatrix[3][i].getValue()) {
                        error += "Valore errato nella cella 1|" + (4 - i) + " !\n";
                    }
                }
                break;
            case Abaco.SUB:
                //Check result
                x = abaco.getRow(0) - abaco.getRow(1);
                if (abaco.getResult() != x) {
                    error = "Il risultato è sbagliato!\n";
                }
                break;
            case Abaco.MUL:
                //Check result
                x = abaco.getValueOf(abaco.up) * abaco.getValueOf(abaco.right);
                if (abaco.getResult() != x) {
                    error = "Il risultato è sbagliato!\n";
                }
                //Check steps
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        // Every product cell [i][j] must equal top digit j times right digit i,
                        // and is reported as (4 - i)|(4 - j).
                        x = abaco.up[j].getValue() * abaco.right[i].getValue();
                        if (abaco.DMatrix[i][j].getValue() != x) {
                            error += "Valore errato nella cella " + (4 - i) + "|" + (4 - j) + " !\n";
                        }
                    }
                }
                break;
            case Abaco.DIV:
                // The top strip must hold the integer quotient, and column 3 the remainder.
                if(abaco.getValueOf(abaco.down) / abaco.getValueOf(abaco.right) != abaco.getValueOf(abaco.up)) {
                    error = "Il risultato è sbagliato!";
                }
                if(abaco.getValueOf(abaco.down) % abaco.getValueOf(abaco.right) != abaco.getColumn(3)) {
                    error += "\nIl resto della divisione è sbagliato!";
                }
                break;
        }
        if (!error.equals("")) {
            JOptionPane.showMessageDialog(this, error, null,
                    JOptionPane.ERROR_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, "Complimenti! \nSei riuscito a "
                    + "risolvere correttamente l'esercizio!", null,
                    JOptionPane.PLAIN_MESSAGE, new ImageIcon(
                            getClass().getResource("images/ok.png"))
            );
        }
    }

    /**
     * Every action source registered in this class is a JButton, so the cast holds. CursorButton
     * is checked first because it is a JButton subtype. The window is refreshed after every
     * action.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        JButton button = (JButton) e.getSource();
        if (button instanceof CursorButton) {
            cursorButtonClicked((CursorButton) button);
        } else if (button == calc) {
            calc();
        } else if (button == reset) {
            reset();
        } else if (button == prev) {
            prev();
        } else if (button == next) {
            next();
        } else if (button == newExercise) {
            createExercise();
        } else if (button == check) {
            checkOperation();
        }
        update();
    }

    /**
     * Swaps the steps panel and the exercise panel to match the modality, then resets, which also
     * re-applies the Calcola state and the instructions for the new mode.
     */
    private void switchPanelStepsExercise() {
        if (currentModality == SIM) {
            menu.remove(exercisePanel);
            menu.add(stepsPanel);
            calc.setEnabled(true);
        } else {
            menu.remove(stepsPanel);
            menu.add(exercisePanel);
            calc.setEnabled(false);
        }
        reset();
    }

    /**
     * Swaps grids only when the requested one is not already in graphics, removing the other one
     * first. A BorderLayout add without a constraint places the panel in the center. The abacus is
     * reset even when nothing was swapped.
     */
    private void changeAbacoWith(JPanel panel) {
        boolean add = true;
        for (Component c : graphics.getComponents()) {
            if (c.equals(panel)) {
                add = false;
            }
        }
        if (add) {
            if (panel.equals(sPanel)) {
                graphics.remove(dPanel);
            } else {
                graphics.remove(sPanel);
            }
            graphics.add(panel);
        }
        reset();
    }

    /**
     * Chooses the instruction text by modality and operation; in exercise mode a reminder to go
     * back to the simulator is always appended, even when no operation matches.
     */
    private void setIstructions(int op) {
        String desc = "";
        if (currentModality == SIM) {
            switch (op) {
                case Abaco.SUM:
                    desc = "Aggiungi fino a 3 addendi nelle celle evidenziate "
                            + "e clicca su Calcola per iniziare la simulazione.";
                    break;
                case Abaco.SUB:
                    desc = "Aggiungi nella riga 4 il minuendo, nella riga 3 il "
                            + "sottraendo e infine clicca su Calcola per "
                            + "iniziare la simulazione.\n";
                    desc += "Ricorda che nell'abaco Maya non è previsto un "
                            + "risultato negativo.";
                    break;
                case Abaco.MUL:
                    desc = "Aggiungi in alto il moltiplicando, a destra il "
                            + "moltiplicatore e infine clicca su Calcola per "
                            + "iniziare la simulazione.";
                    break;
                case Abaco.DIV:
                    desc = "Aggiungi in basso il dividendo, a destra il "
                            + "divisore e infine clicca su Calcola per "
                            + "iniziare la simulazione.\n";
                    desc += "Ricorda che non si può eseguire una divisione per 0.";
                    break;
            }
        } else {
            switch (op) {
                case Abaco.SUM:
                    desc = "Prova a risolvere tu la Somma!.\n";
                    break;
                case Abaco.SUB:
                    desc = "Prova a risolvere tu la Sottrazione.\n";
                    desc += "La riga 4 dell'abaco può essere modificata solo "
                            + "per facilitarti lo svolgimento, pertanto non "
                            + "viene verificata dall'applicazione.\n";
                    break;
                case Abaco.MUL:
                    desc = "Prova a risolvere tu la Moltiplicazione.\n";
                    break;
                case Abaco.DIV:
                    desc = "Prova a risolvere tu la Divisione.\n";
                    break;
            }
            desc += "Se non ricordi bene come si svolge, torna al simulatore!";
        }
        description.setText(desc);
    }

    /**
     * Only SELECTED events are handled, so deselections from the button groups are ignored. The
     * level combo box reports its String item and the radios report themselves, which tells the
     * two sources apart.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            Object obj = e.getItem();
            if (obj instanceof String) {
                //The level has been changed,
                //so it creates a new exercise only
                createExercise();
            } else {
                // Multiplication uses the product grid and the other three operations use the
                // shared grid. In exercise mode every radio change also draws a new exercise,
                // after changeAbacoWith has reset the board.
                JRadioButton radio = (JRadioButton) obj;
                if (radio == simulator) {
                    currentModality = SIM;
                    switchPanelStepsExercise();
                } else if (radio == exercise) {
                    currentModality = EXE;
                    switchPanelStepsExercise();
                } else if (radio == sum) {
                    currentOperation = Abaco.SUM;
                    changeAbacoWith(sPanel);
                    setIstructions(currentOperation);
                } else if (radio == sub) {
                    currentOperation = Abaco.SUB;
                    changeAbacoWith(sPanel);
                    setIstructions(currentOperation);
                } else if (radio == mul) {
                    currentOperation = Abaco.MUL;
                    changeAbacoWith(dPanel);
                    setIstructions(currentOperation);
                } else if (radio == div) {
                    currentOperation = Abaco.DIV;
                    changeAbacoWith(sPanel);
                    setIstructions(currentOperation);
                }
                if (currentModality == EXE) {
                    createExercise();
                }
            }
            update();
        }
    }

    /**
     * Toggles the icons of the three bead buttons and flips the active cursor to its other
     * variant, which cursorButtonClicked then keeps when the user picks another button.
     */
    private void switchCursorButtonsIcon() {
        caracolButton.switchIcon();
        frijolitoButton.switchIcon();
        palitoButton.switchIcon();
        if (getCursor() == currentCursorButton.getFirstCursor()) {
            setCursor(currentCursorButton.getSecondCursor());
        } else {
            setCursor(currentCursorButton.getFirstCursor());
        }
    }

    /**
     * A/S/M/D select an operation radio, which fires itemStateChanged as a click would; C/F/P pick
     * a bead cursor; releasing Alt toggles the cursor variants. Returning true for every event
     * tells the focus manager to take no further action, so key events do not reach the focused
     * components.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        switch (e.getID()) {
            case KeyEvent.KEY_TYPED:
                switch (e.getKeyChar()) {
                    case 'A':
                    case 'a':
                        sum.setSelected(true);
                        break;
                    case 'S':
                    case 's':
                        sub.setSelected(true);
                        break;
                    case 'M':
                    case 'm':
                        mul.setSelected(true);
                        break;
                    case 'D':
                    case 'd':
                        div.setSelected(true);
                        break;
                    case 'C':
                    case 'c':
                        cursorButtonClicked(caracolButton);
                        break;
                    case 'F':
                    case 'f':
                        cursorButtonClicked(frijolitoButton);
                        break;
                    case 'P':
                    case 'p':
                        cursorButtonClicked(palitoButton);
                        break;
                }
                break;
            case KeyEvent.KEY_RELEASED:
                if (e.getKeyCode() == KeyEvent.VK_ALT) {
                    switchCursorButtonsIcon();
                }
                break;
        }
        return true;
    }

    /**
     * Expected digit for a main-grid cell. For addition it is the column sum of rows 0 to 2,
     * whatever the row.
     */
    private int getCorrectValueAbaco(int row, int col) {
        int value = 0;
        switch (getOperationSelected()) {
            case Abaco.SUM:
                value = abaco.SMatrix[0][col].getValue() + abaco.SMatrix[1][col].getValue()
                        + abaco.SMatrix[2][col].getValue();
                break;
            case Abaco.DIV:
                // For division it takes the remainder of the dividend prefix ending at col, and
                // row 3 holds its units digit. Example: bottom digits 0, 7, 3, 5 and divisor 4 at
                // col 2 give res = 70 + 3 = 73, remainder 1, so row 3 expects 1 and the other rows
                // 0. The compound += narrows the double from Math.pow back to int.
                int res = 0;
                for (int i = 0; i <= col; i++) {
                    res += abaco.down[i].getValue() * Math.pow(10, col - i);
                }
                res %= abaco.getValueOf(abaco.right);
                String s = String.valueOf(res);
                if (s.length() > 3 - row) {
                    value = s.charAt(s.length() - (3 - row) - 1) - '0';
                }
                break;
        }
        return value;
    }

    /**
     * Expected quotient digit for a top cell, with col 3 as the units digit. Example: 735 / 4 =
     * 183; at col 1, length 3 > 2 picks charAt(0) = 1, and at col 0, 3 > 3 fails, so 0. The row is
     * not used.
     */
    private int getCorrectValueUp(int row, int col) {
        int value = 0;
        switch (getOperationSelected()) {
            case Abaco.DIV:
                int res = abaco.getValueOf(abaco.down) / abaco.getValueOf(abaco.right);
                String s = String.valueOf(res);
                if (s.length() > 3 - col) {
                    value = s.charAt(s.length() - (3 - col) - 1) - '0';
                }
                break;
        }
        return value;
    }

    /**
     * Expected result digit for a bottom cell for addition, subtraction or multiplication,
     * counting col 3 as units. Example: a sum of 1250 at col 0 picks charAt(0) = 1. Digits beyond
     * the fourth are left to the left strip.
     */
    private int getCorrectValueDown(int row, int col) {
        int value = 0, res;
        String s;
        switch (getOperationSelected()) {
            case Abaco.SUM:
                res = abaco.getRow(0) + abaco.getRow(1) + abaco.getRow(2);
                s = String.valueOf(res);
                if (s.length() > 3 - col) {
                    value = s.charAt(s.length() - (3 - col) - 1) - '0';
                }
                break;
            case Abaco.SUB:
                res = abaco.getRow(0) - abaco.getRow(1);
                s = String.valueOf(res);
                if (s.length() > 3 - col) {
                    value = s.charAt(s.length() - (3 - col) - 1) - '0';
                }
                break;
            case Abaco.MUL:
                res = abaco.getValueOf(abaco.up) * abaco.getValueOf(abaco.right);
                s = String.valueOf(res);
                if (s.length() > 3 - col) {
                    value = s.charAt(s.length() - (3 - col) - 1) - '0';
                }
                break;
        }
        return value;
    }

    /**
     * Expected digit for a left cell: digits beyond the fourth from the right of the sum or
     * product, with row 3 as the fifth digit. Example: 9999 x 9999 = 99980001 (8 digits); row 3
     * picks charAt(3) = 8 and row 0 picks charAt(0) = 9.
     */
    private int getCorrectValueLeft(int row, int col) {
        int value = 0, res;
        String s;
        switch (getOperationSelected()) {
            case Abaco.SUM:
                res = abaco.getRow(0) + abaco.getRow(1) + abaco.getRow(2);
                s = String.valueOf(res);
                if (s.length() - 4 > 3 - row) {
                    value = s.charAt(s.length() - (3 - row) - 1 - 4) - '0';
                }
                break;
            case Abaco.MUL:
                res = abaco.getValueOf(abaco.up) * abaco.getValueOf(abaco.right);
                s = String.valueOf(res);
                if (s.length() - 4 > 3 - row) {
                    value = s.charAt(s.length() - (3 - row) - 1 - 4) - '0';
                }
                break;
        }
        return value;
    }

    /**
     * Entry point for the help tip. An SCell is routed by its type to one of the helpers; any
     * other cell gets top digit col times right digit row. An SCell type other than the four
     * listed gives 0.
     */
    public int getCorrectValue(Cell cell) {
        int row = cell.getRow();
        int col = cell.getCol();
        if (cell instanceof SCell) {
            switch (((SCell) cell).getType()) {
                case SCell.ABACO:
                    return getCorrectValueAbaco(row, col);
                case SCell.UP:
                    return getCorrectValueUp(row, col);
                case SCell.DOWN:
                    return getCorrectValueDown(row, col);
                case SCell.LEFT:
                    return getCorrectValueLeft(row, col);
            }
        } else {
            return abaco.up[col].getValue() * abaco.right[row].getValue();
        }
        return 0;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The splash is the only non-Cell source registered for mouse events, so every other
        // source can be cast to Cell.
        if (!(e.getSource() instanceof Splash)) {
            Cell obj = (Cell) e.getSource();
            // A tip appears only if none is showing, the help cursor is active, the mode is
            // exercise and the cell accepts clicks in that mode. It is placed at the pointer's
            // screen position minus the frame origin, 10 pixels higher.
            if (tip == null && currentCursorButton == helpButton
                    && currentModality == EXE && obj.isCliccable(EXE)) {
                Point point = new Point(e.getXOnScreen() - getX(),
                        e.getYOnScreen() - getY() - 10);
                tip = new Tip(this.getCorrectValue(obj), point);
                // Index 0 puts the tip in front of the other components in its layer.
                getLayeredPane().add(tip, 0);
                update();
            }
        } else {
            // Selecting simulator and then sum fires their item events, which set the modality,
            // show the instructions and place the grid for addition.
            getLayeredPane().remove(splash);
            simulator.setSelected(true);
            sum.setSelected(true);
            update();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A press can bring other components forward, so the open tip is raised again to stay
        // visible.
        if (tip != null) {
            getLayeredPane().moveToFront(tip);
            update();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Leaving any cell removes the tip and clears the field, so the next help click can create
        // a new one.
        if (tip != null) {
            getLayeredPane().remove(tip);
            tip = null;
            update();
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {

    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // Keeps the tip following the pointer with the same offset used when it was created.
        if (tip != null) {
            tip.setLocation(e.getXOnScreen() - getX(),
                    e.getYOnScreen() - getY() - 10);
        }
    }

}
