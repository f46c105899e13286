/*
 * Exercises Abaco without a window: each test sets the operands, calls one operation's step method
 * with step indices in order, and checks the cells, the result and the str text at chosen steps.
 * Some step indices are skipped, so these calls show which steps the checked values depend on.
 */
package bririlix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AbacoTest {

    /**
     * Reads getValue of each cell in array order.
     */
    private static int[] values(Cell[] cells) {
        int[] v = new int[cells.length];
        for (int i = 0; i < cells.length; i++)
            v[i] = cells[i].getValue();
        return v;
    }

    @Test
    void additionCarriesIntoNextColumnAndOutOfThousandsIntoLeft() {
        // Three times 9999: the units count of 27 becomes down[3] = 7 with 2 carried into down[2],
        // the carry out of the thousands lands in left[3], and the total is 29997 = 3 * 9999.
        Abaco abaco = new Abaco();
        abaco.setRow(0, 9999);
        abaco.setRow(1, 9999);
        abaco.setRow(2, 9999);
        abaco.sum(0);
        abaco.sum(1);
        // gathered counts: 3 sticks and 12 beans in every column
        assertEquals(27, abaco.SMatrix[3][0].getValue());
        abaco.sum(2);
        assertEquals(7, abaco.down[3].getValue());
        assertEquals(2, abaco.down[2].getValue());
        abaco.sum(3);
        abaco.sum(4);
        abaco.sum(5);
        assertEquals(2, abaco.left[3].getValue());
        assertEquals(29997, abaco.getResult());
        assertTrue(abaco.str.endsWith("Il risultato dell'addizione 9999+9999+9999 \u00e8 29997."));
    }

    @Test
    void subtractionBorrowsAcrossZeroCells() {
        // The borrow passes through the zero tens: the hundreds go 5 to 4, the tens 0 to 9 and the
        // units 3 to 13, and getRow still weighs these back to 503. Then 13 - 7 = 6 in the units.
        Abaco abaco = new Abaco();
        abaco.setRow(0, 503);
        abaco.setRow(1, 7);
        abaco.sub(0);
        abaco.sub(1);
        assertArrayEquals(new int[] {0, 4, 9, 13}, values(abaco.SMatrix[0]));
        assertEquals(503, abaco.getRow(0));
        assertEquals(6, abaco.down[3].getValue());
        abaco.sub(2);
        abaco.sub(3);
        assertEquals(496, abaco.getValueOf(abaco.down));
        assertTrue(abaco.str.endsWith("Il risultato della sottrazione 503-7 \u00e8 496."));
    }

    @Test
    void multiplicationGathersDiagonalsAndConvertsThem() {
        // DMatrix[2][3] holds 9 * 9 = 81. The raw diagonals {8, 17, 10, 1} already weigh to 8000 +
        // 1700 + 100 + 1 = 9801, and mul(10) converts them to digits.
        Abaco abaco = new Abaco();
        abaco.setOperand(abaco.up, 99);
        abaco.setOperand(abaco.right, 99);
        for (int i = 0; i <= 5; i++)
            abaco.mul(i);
        assertEquals(81, abaco.DMatrix[2][3].getValue());
        // the diagonals 4 to 1 before their conversion
        assertArrayEquals(new int[] {8, 17, 10, 1}, values(abaco.down));
        abaco.mul(10);
        assertArrayEquals(new int[] {9, 8, 0, 1}, values(abaco.down));
        assertTrue(abaco.str.endsWith("Il risultato della moltiplicazione 99*99 \u00e8 9801."));

        // the carries go on from down into left and within left
        abaco.setOperand(abaco.up, 9999);
        abaco.setOperand(abaco.right, 9999);
        for (int i = 0; i <= 10; i++)
            abaco.mul(i);
        assertEquals(99980001, abaco.getResult());
        assertArrayEquals(new int[] {9, 9, 9, 8}, values(abaco.left));
    }

    @Test
    void divisionLeavesQuotientOnTopAndRemainderInLastColumn() {
        // Hundreds: 7 / 6 = 1 with rest 1, which makes the tens 13; 13 / 6 = 2 rest 1, making the
        // units 15; 15 / 6 = 2 rest 3.
        Abaco abaco = new Abaco();
        abaco.setOperand(abaco.down, 735);
        abaco.setOperand(abaco.right, 6);
        abaco.div(0);
        abaco.div(1);
        abaco.div(3);
        assertEquals(1, abaco.up[1].getValue());
        // the rest 1 moves one cell up in the next column: 13
        assertEquals(13, abaco.getColumn(2));
        abaco.div(4);
        abaco.div(5);
        assertEquals(122, abaco.getValueOf(abaco.up));
        assertEquals(3, abaco.getColumn(3));
        assertTrue(abaco.str.endsWith("Il risultato della divisione 735/6 \u00e8 122 con resto 3."));
    }
}
