/*
 * Holds only static data with no methods: int constants that are positions, and int arrays of ids
 * whose entries those positions select. The same id can sit at different positions in different
 * arrays, and many constants share one value, so a constant has meaning only against the array it
 * is paired with. The constants are compile-time constants that other classes copy in when they
 * are compiled. The arrays are all built together when this class is first initialized. Adding,
 * removing or reordering an entry in any array shifts every later position, so each constant that
 * reads past that spot must move with it.
 */
package app.ui;

// Styleable attribute id arrays and the attribute indices into them.
public abstract class ResourceIds {
    /**
     * Each int field below is a constant variable, so its value is copied into every class that
     * reads it when that class is compiled, and reading it does not initialize this class.
     * Changing a value here has no effect on those callers until they are compiled again.
     */
    public static final int A = 7;
    public static final int A0 = 23;
    /**
     * A1, C1, H1, C6 and many other names all hold 0. Equal values only mean equal positions. They
     * say nothing about whether two names reach the same id, because each position is read against
     * its own array.
     */
    public static final int A1 = 0;
    public static final int A4 = 1;
    public static final int A5 = 10;
    /**
     * At 64, A6 is the largest position held by any constant here, so the array it is used with
     * needs at least 65 entries. p5 has exactly 65, so 64 is its last slot. A direct read at 64
     * from a (29 entries) or e (6 entries) would throw ArrayIndexOutOfBoundsException.
     */
    public static final int A6 = 64;
    public static final int B = 8;
    public static final int B0 = 24;
    public static final int B2 = 1;
    public static final int B4 = 2;
    public static final int B5 = 11;
    public static final int C = 9;
    public static final int C0 = 25;
    public static final int C1 = 0;
    public static final int C2 = 2;
    public static final int C4 = 3;
    public static final int C5 = 12;
    public static final int C6 = 0;
    public static final int D = 10;
    public static final int D0 = 26;
    public static final int D1 = 1;
    public static final int D2 = 3;
    public static final int D4 = 4;
    public static final int D5 = 13;
    public static final int D6 = 1;
    public static final int E = 11;
    public static final int E0 = 27;
    public static final int E2 = 4;
    public static final int E4 = 5;
    public static final int E5 = 14;
    public static final int E6 = 2;
    public static final int F0 = 28;
    public static final int F2 = 6;
    public static final int F4 = 6;
    public static final int F5 = 15;
    public static final int G0 = 29;
    public static final int G2 = 7;
    public static final int G4 = 7;
    public static final int G5 = 16;
    public static final int H0 = 30;
    public static final int H1 = 0;
    public static final int H2 = 8;
    public static final int H4 = 8;
    public static final int H5 = 17;
    public static final int I0 = 31;
    public static final int I1 = 1;
    public static final int I2 = 9;
    public static final int I4 = 9;
    public static final int I5 = 18;
    /**
     * The single-letter names form two runs that overlap in value: A to E take 7 to 11 while J to
     * Z take 0 to 16. So A and Q both hold 7, and E and U both hold 11. Keep each name tied to its
     * array rather than reasoning from its letter.
     */
    public static final int J = 0;
    public static final int J0 = 32;
    public static final int J1 = 2;
    public static final int J4 = 10;
    public static final int J5 = 19;
    public static final int K = 1;
    public static final int K0 = 33;
    public static final int K2 = 0;
    public static final int K4 = 11;
    public static final int K5 = 20;
    public static final int L = 2;
    public static final int L0 = 34;
    public static final int L2 = 1;
    public static final int L3 = 0;
    public static final int L4 = 12;
    public static final int L5 = 21;
    public static final int M = 3;
    public static final int M0 = 35;
    public static final int M2 = 2;
    public static final int M4 = 13;
    public static final int M5 = 22;
    public static final int N = 4;
    public static final int N0 = 36;
    public static final int N2 = 3;
    public static final int N4 = 14;
    public static final int N5 = 23;
    public static final int O = 5;
    public static final int O0 = 37;
    public static final int O2 = 4;
    public static final int O4 = 15;
    public static final int O5 = 24;
    public static final int P = 6;
    public static final int P0 = 39;
    public static final int P2 = 5;
    public static final int P4 = 16;
    public static final int P5 = 25;
    public static final int Q = 7;
    public static final int Q0 = 40;
    public static final int Q2 = 6;
    public static final int Q4 = 17;
    public static final int Q5 = 26;
    public static final int R = 8;
    public static final int R0 = 41;
    public static final int R2 = 7;
    public static final int R3 = 0;
    public static final int R4 = 18;
    public static final int R5 = 27;
    public static final int S = 9;
    public static final int S2 = 8;
    public static final int S4 = 19;
    public static final int S5 = 28;

    public static final int T = 10;
    public static final int T0 = 0;
    public static final int T2 = 9;
    public static final int T4 = 20;
    public static final int T5 = 29;
    public static final int U = 11;
    public static final int U0 = 1;
    public static final int U3 = 0;
    public static final int U4 = 21;
    public static final int U5 = 30;
    public static final int V = 12;
    public static final int V0 = 2;
    public static final int V3 = 1;
    public static final int V4 = 22;
    public static final int V5 = 31;
    public static final int W = 13;
    public static final int W0 = 3;
    public static final int W2 = 0;
    public static final int W3 = 2;
    public static final int W4 = 23;
    public static final int W5 = 32;
    public static final int X = 14;
    public static final int X0 = 4;
    public static final int X2 = 1;
    public static final int X3 = 3;
    public static final int X4 = 24;
    public static final int X5 = 33;
    public static final int Y = 15;
    public static final int Y0 = 5;
    public static final int Y3 = 4;
    public static final int Y4 = 25;
    public static final int Y5 = 34;
    public static final int Z = 16;
    public static final int Z0 = 6;
    public static final int Z3 = 5;
    public static final int Z5 = 35;
    public static final int a0 = 17;
    public static final int a3 = 0;
    public static final int a4 = 6;
    public static final int a5 = 0;
    public static final int a6 = 36;
    public static final int b2 = 0;
    public static final int b3 = 1;
    public static final int b4 = 7;
    public static final int b5 = 1;
    public static final int b6 = 37;
    public static final int c1 = 0;
    public static final int c4 = 8;
    public static final int c5 = 2;
    public static final int c6 = 38;
    public static final int d1 = 1;
    public static final int d2 = 0;
    public static final int d3 = 0;
    public static final int d4 = 9;
    public static final int d5 = 3;
    public static final int d6 = 39;
    public static final int e0 = 0;
    public static final int e2 = 1;
    public static final int e3 = 1;
    public static final int e5 = 4;
    public static final int e6 = 40;
    public static final int f0 = 1;
    public static final int f1 = 0;
    public static final int f2 = 2;
    public static final int f5 = 5;
    public static final int f6 = 41;
    public static final int g0 = 3;
    public static final int g1 = 1;
    public static final int g2 = 3;
    public static final int g3 = 0;
    public static final int g5 = 6;
    public static final int g6 = 42;
    public static final int h0 = 4;
    public static final int h1 = 2;
    public static final int h2 = 4;
    public static final int h3 = 1;
    public static final int h5 = 7;
    public static final int h6 = 43;
    public static final int i0 = 5;
    public static final int i2 = 5;
    public static final int i3 = 2;
    public static final int i4 = 0;
    public static final int i5 = 8;
    public static final int i6 = 44;
    public static final int j0 = 6;
    public static final int j2 = 6;
    public static final int j4 = 1;
    public static final int j5 = 9;
    public static final int j6 = 45;
    public static final int k0 = 7;
    public static final int k2 = 7;
    public static final int k3 = 0;
    public static final int k4 = 2;
    public static final int k5 = 10;
    public static final int k6 = 46;
    public static final int l0 = 8;
    public static final int l2 = 8;
    public static final int l3 = 1;
    public static final int l4 = 3;
    public static final int l5 = 12;
    public static final int l6 = 47;
    public static final int m0 = 9;
    public static final int m2 = 9;
    public static final int m3 = 2;
    public static final int m4 = 4;
    public static final int m5 = 14;
    public static final int m6 = 48;
    public static final int n0 = 10;
    public static final int n2 = 10;
    public static final int n4 = 5;
    public static final int n6 = 49;
    public static final int o0 = 11;
    public static final int o2 = 11;
    public static final int o4 = 6;
    public static final int o5 = 0;
    public static final int o6 = 50;
    public static final int p0 = 12;
    public static final int p2 = 12;
    public static final int p3 = 0;
    public static final int p4 = 7;
    public static final int p6 = 51;
    public static final int q0 = 13;
    public static final int q2 = 13;
    public static final int q3 = 1;
    public static final int q5 = 0;
    public static final int q6 = 52;
    public static final int r0 = 14;
    public static final int r2 = 14;
    public static final int r3 = 2;
    public static final int r5 = 1;
    public static final int r6 = 53;
    public static final int s0 = 15;
    public static final int s2 = 15;
    public static final int s5 = 2;
    public static final int s6 = 54;
    /**
     * The lowercase single letters t to z run 0 to 6, the same values as J to P. This is another
     * case where a value alone does not identify an entry.
     */
    public static final int t = 0;
    public static final int t0 = 16;
    public static final int t2 = 16;
    public static final int t5 = 3;
    public static final int t6 = 57;
    public static final int u = 1;
    public static final int u0 = 17;
    public static final int u2 = 19;
    public static final int u5 = 4;
    public static final int u6 = 58;
    public static final int v = 2;
    public static final int v0 = 18;
    public static final int v2 = 20;
    public static final int v5 = 5;
    public static final int v6 = 59;
    public static final int w = 3;
    public static final int w0 = 19;
    public static final int w1 = 0;
    public static final int w5 = 6;
    public static final int w6 = 60;
    public static final int x = 4;
    public static final int x0 = 20;
    public static final int x1 = 1;
    public static final int x2 = 0;
    public static final int x5 = 7;
    public static final int x6 = 61;
    public static final int y = 5;
    public static final int y0 = 21;
    public static final int y2 = 1;
    public static final int y5 = 8;
    public static final int y6 = 62;
    public static final int z = 6;
    public static final int z0 = 22;
    public static final int z2 = 2;
    public static final int z4 = 0;
    public static final int z5 = 9;
    public static final int z6 = 63;

    /**
     * 29 entries, so valid positions are 0 to 28. Id 2130968936 sits at a[12] but at k[3]. Using
     * 12 with k would overrun k's 8 entries instead of reaching that id.
     */
    public static final int[] a = new int[] {
            2130968654, 2130968661, 2130968662, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840,
            2130968841, 2130968880, 2130968905, 2130968906, 2130968936, 2130969034, 2130969041, 2130969049,
            2130969050, 2130969054, 2130969068, 2130969089, 2130969204, 2130969289, 2130969343, 2130969363,
            2130969364, 2130969476, 2130969480, 2130969579, 2130969591
    };

    /**
     * One entry, so only position 0 is in range. Its id also opens r1 and V1, which makes 0 name
     * the same id in all three arrays.
     */
    public static final int[] b = new int[] {16842931};

    /**
     * Its only id is also c0[0], but it sits at m1[11] and n1[9]. So a constant of 0 reaches it in
     * c and c0 and nowhere else.
     */
    public static final int[] c = new int[] {16843071};

    /**
     * Length 0, so no position is in range: every direct read throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs zero times. Each new int[0] is a
     * distinct object, so this array is not the same reference as any other empty array.
     */
    public static final int[] d = new int[0];

    /**
     * Five of its six ids also occur in a, but only the first two, 2130968654 and 2130968661, keep
     * positions 0 and 1 in both. 2130969034 is e[3] but a[13], and 2130969591 is e[5] but a[28].
     */
    public static final int[] e = new int[] {
            2130968654, 2130968661, 2130968780, 2130969034, 2130969480, 2130969591
    };

    public static final int[] f = new int[] {2130968962, 2130969074};

    /**
     * Eight entries, positions 0 to 7. Its first id, 16842994, appears again at position 1 of both
     * x4 and N6.
     */
    public static final int[] g = new int[] {
            16842994, 2130968714, 2130968715, 2130969193, 2130969194, 2130969285, 2130969422, 2130969434
    };

    /**
     * Holds the same six ids in the same order as s4, yet h and s4 are separate arrays. h == s4 is
     * false while java.util.Arrays.equals(h, s4) is true, and a write into one would not show in
     * the other.
     */
    public static final int[] h = new int[] {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * 16843161 is i[1] but j[0], and it is the only entry of t4. A position chosen for one of
     * these three arrays does not carry over to the others.
     */
    public static final int[] i = new int[] {16842960, 16843161};

    public static final int[] j = new int[] {16843161, 16843849, 16843850, 16843851};

    /**
     * Eight entries. k[3] holds the id that a keeps at position 12, so positions for k stay within
     * 0 to 7 wherever that id sits elsewhere.
     */
    public static final int[] k = new int[] {
            16842964, 16843919, 16844096, 2130968936, 2130968963, 2130969183, 2130969184, 2130969468
    };

    public static final int[] l = new int[] {2130969462, 2130969463, 2130969465, 2130969466};

    public static final int[] m = new int[] {2130969180, 2130969181, 2130969182};

    public static final int[] n = new int[] {16843033, 2130969453, 2130969577, 2130969578};

    /**
     * 16843074 opens o but is v4[2]. Reading position 0 of v4 would give 16843044 instead.
     */
    public static final int[] o = new int[] {16843074, 2130969572, 2130969573, 2130969574};

    /**
     * Seven entries. Its first id, 16842804, also leads q, d0, j3, B6 and G6, so position 0 names
     * the same id in all six arrays.
     */
    public static final int[] p = new int[] {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * 22 entries, positions 0 to 21. Several ids recur in Z4 at lower positions: 2130969012 is
     * q[16] but Z4[12], and 2130969556 is q[21] but Z4[15].
     */
    public static final int[] q = new int[] {
            16842804, 2130968647, 2130968648, 2130968649, 2130968650, 2130968651, 2130968918, 2130968919,
            2130968920, 2130968921, 2130968923, 2130968924, 2130968925, 2130968926, 2130968940, 2130968990,
            2130969012, 2130969022, 2130969116, 2130969186, 2130969528, 2130969556
    };

    /**
     * The longest array here, with 127 entries at positions 0 to 126. Inserting or removing an id
     * anywhere in it shifts every later entry by one, so each constant used for a later slot must
     * shift as well.
     */
    public static final int[] r = new int[] {
            16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968616, 2130968624, 2130968625, 2130968626, 2130968627, 2130968646,
            2130968689, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968717, 2130968718,
            2130968734, 2130968743, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794,
            2130968795, 2130968802, 2130968803, 2130968810, 2130968851, 2130968896, 2130968901, 2130968902,
            2130968908, 2130968913, 2130968928, 2130968929, 2130968932, 2130968933, 2130968935, 2130969049,
            2130969066, 2130969189, 2130969190, 2130969191, 2130969192, 2130969195, 2130969196, 2130969197,
            2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969316, 2130969317,
            2130969318, 2130969342, 2130969344, 2130969368, 2130969370, 2130969371, 2130969372, 2130969396,
            2130969401, 2130969403, 2130969404, 2130969446, 2130969447, 2130969493, 2130969539, 2130969541,
            2130969542, 2130969543, 2130969545, 2130969546, 2130969547, 2130969548, 2130969551, 2130969552,
            2130969593, 2130969594, 2130969595, 2130969596, 2130969631, 2130969641, 2130969642, 2130969643,
            2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650
    };

    public static final int[] s =
            new int[] {
                    2130968655, 2130968665, 2130968666, 2130968668, 2130968669, 2130968670, 2130969051, 2130969052,
                    2130969242, 2130969296, 2130969629, 2130969630
            };
    public static final int[] F =
            new int[] {
                    16843065, 2130969039, 2130969069, 2130969253, 2130969414, 2130969416, 2130969604, 2130969607,
                    2130969609
            };
    public static final int[] G =
            new int[] {
                    2130968663, 2130968936, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130969042,
                    2130969288, 2130969309, 2130969311, 2130969312
            };
    public static final int[] H =
            new int[] {16843072, 2130969084};
    /**
     * 19 entries, positions 0 to 18. It ends with the pair 2130969407 and 2130969410 at 17 and 18.
     * That pair recurs in c3, d0, c2, U2, e4 and p5, each time at different positions.
     */
    public static final int[] I =
            new int[] {
                    16843039, 16843040, 16843840, 2130968663, 2130968679, 2130968680, 2130968681, 2130968682,
                    2130968683, 2130968685, 2130968686, 2130968687, 2130969029, 2130969309, 2130969311, 2130969312,
                    2130969315, 2130969407, 2130969410
            };
    /**
     * Single entry, so only position 0 is in range. A constant above 0 used with any of the
     * one-element arrays here overruns them.
     */
    public static final int[] b0 = new int[] {2130968631};
    /**
     * 13 entries, positions 0 to 12. Ids 2130968842 to 2130968848 appear here at 8 to 12 but in e4
     * at 0 to 6, because e4 also holds 2130968844 and 2130968847. So 2130968845 is c0[10] but
     * e4[3].
     */
    public static final int[] c0 =
            new int[] {
                    16843071, 16843072, 2130968721, 2130968722, 2130968723, 2130968725, 2130968726, 2130968727,
                    2130968842, 2130968843, 2130968845, 2130968846, 2130968848
            };
    /**
     * 42 entries, positions 0 to 41. Its seventh id, d0[6] = 16843237, is U2[0] and c2[5], so the
     * same id needs three different constants.
     */
    public static final int[] d0 =
            new int[] {
                    16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968737, 2130968738,
                    2130968741, 2130968742, 2130968744, 2130968745, 2130968746, 2130968748, 2130968749, 2130968750,
                    2130968751, 2130968752, 2130968753, 2130968754, 2130968759, 2130968760, 2130968761, 2130968763,
                    2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968952,
                    2130969040, 2130969055, 2130969060, 2130969381, 2130969407, 2130969410, 2130969418, 2130969553,
                    2130969557
            };
    public static final int[] S0 =
            new int[] {
                    2130968736, 2130968755, 2130968756, 2130968757, 2130969405, 2130969435, 2130969437
            };
    public static final int[] a1 = new int[] {2130969070, 2130969072, 2130969073};
    public static final int[] b1 = new int[] {2130968769, 2130968772};
    public static final int[] e1 =
            new int[] {2130968770, 2130969232, 2130969406};
    /**
     * 22 entries, positions 0 to 21. Its id 2130969579 is i1[18] but a[27].
     */
    public static final int[] i1 =
            new int[] {
                    2130968784, 2130968785, 2130968786, 2130968849, 2130968965, 2130968966, 2130968967, 2130968968,
                    2130968969, 2130968970, 2130968971, 2130968972, 2130968975, 2130969024, 2130969245, 2130969386,
                    2130969388, 2130969469, 2130969579, 2130969581, 2130969582, 2130969592
            };
    public static final int[] j1 = new int[] {2130969124, 2130969125};
    /**
     * 16843173 opens both k1 and L1 but is B3[2], so a constant of 0 reaches it only in the first
     * two.
     */
    public static final int[] k1 =
            new int[] {16843173, 16843551, 16844359, 2130968632, 2130969112};
    public static final int[] l1 =
            new int[] {16843015, 2130968712, 2130968719, 2130968720};
    /**
     * m1, n1, p1 and T1 share a long run of ids starting at 2130969126, but each places it at a
     * different offset. That id is m1[53], n1[40], p1[56] and T1[15], so positions are not
     * interchangeable among these four arrays.
     */
    public static final int[] m1 =
            new int[] {
                    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                    16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                    16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968636, 2130968674,
                    2130968675, 2130968676, 2130968729, 2130968831, 2130968832, 2130968917, 2130968992, 2130968993,
                    2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001,
                    2130969002, 2130969003, 2130969004, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010,
                    2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133,
                    2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
                    2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149,
                    2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
                    2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165,
                    2130969166, 2130969167, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174,
                    2130969175, 2130969176, 2130969279, 2130969280, 2130969324, 2130969332, 2130969613, 2130969615,
                    2130969632
            };
    /**
     * n1 ends with 2130969179, which m1 and p1 lack. m1 instead ends with 2130969632, which J3
     * holds at its last position, 4.
     */
    public static final int[] n1 =
            new int[] {
                    16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
                    16843071, 16843072, 16843699, 16843700, 16843840, 2130968674, 2130968675, 2130968676, 2130968729,
                    2130968828, 2130968831, 2130968832, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996,
                    2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004,
                    2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969118, 2130969126, 2130969127,
                    2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135,
                    2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143,
                    2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
                    2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                    2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
                    2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176,
                    2130969179
            };
    public static final int[] o1 = new int[] {2130968834, 2130969337};
    /**
     * p1 follows m1 closely but inserts 16843189 and 16843190 at 13 and 14, and 2130968895 at 36.
     * So each shared id after position 12 sits two or more places later in p1; for example,
     * 16843840 moves from m1[26] to p1[28].
     */
    public static final int[] p1 =
            new int[] {
                    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                    16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                    16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                    2130968636, 2130968674, 2130968675, 2130968676, 2130968729, 2130968831, 2130968832, 2130968895,
                    2130968917, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998,
                    2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969006, 2130969007,
                    2130969008, 2130969009, 2130969010, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130,
                    2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138,
                    2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146,
                    2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154,
                    2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162,
                    2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969169, 2130969170, 2130969171,
                    2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969279, 2130969280, 2130969324,
                    2130969332, 2130969613, 2130969615
            };
    public static final int[] q1 = new int[] {2130969111, 2130969467};
    public static final int[] r1 =
            new int[] {
                    16842931, 2130969121, 2130969122, 2130969123, 2130969168, 2130969177, 2130969178
            };
    public static final int[] s1 =
            new int[] {
                    2130968645, 2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968881,
                    2130968882
            };
    public static final int[] t1 =
            new int[] {
                    2130968642, 2130968643, 2130968671, 2130968788, 2130968922, 2130969028, 2130969445, 2130969560
            };
    public static final int[] u1 =
            new int[] {
                    2130968783, 2130968936, 2130968973, 2130969040, 2130969418, 2130969432
            };
    public static final int[] v1 = new int[] {2130968677, 2130968678};
    public static final int[] y1 =
            new int[] {
                    16842766, 2130968663, 2130968664, 2130968688, 2130968936, 2130968952, 2130968981, 2130968982,
                    2130969040, 2130969053, 2130969244, 2130969361, 2130969381, 2130969407, 2130969410, 2130969418,
                    2130969623
            };
    /**
     * Holds only v1's first id, so position 0 agrees between z1 and v1, while v1 adds a second id
     * at 1.
     */
    public static final int[] z1 = new int[] {2130968677};
    public static final int[] B1 = new int[] {2130969100, 2130969187};
    public static final int[] E1 =
            new int[] {
                    2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020
            };
    public static final int[] F1 =
            new int[] {
                    16844082, 16844083, 16844095, 16844143, 16844144, 2130969011, 2130969021, 2130969022, 2130969023,
                    2130969620
            };
    public static final int[] G1 = new int[] {16843017, 16843264, 2130969025};
    public static final int[] K1 =
            new int[] {
                    16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                    16844049, 16844050, 16844051
            };
    public static final int[] L1 = new int[] {16843173, 16844052};
    public static final int[] M1 =
            new int[] {
                    2130968634, 2130968705, 2130968850, 2130968871, 2130969307, 2130969382, 2130969383, 2130969384,
                    2130969634
            };
    public static final int[] N1 =
            new int[] {2130969309, 2130969311, 2130969312, 2130969315};
    /**
     * 18 entries. Its positions 1 to 11 hold the same ids as H6 at 0 to 10, an offset of one. It
     * shares its first id, 16843551, with P1 and R1 but differs from both at position 1.
     */
    public static final int[] O1 =
            new int[] {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968873, 2130969027, 2130969279, 2130969281, 2130969613, 2130969615};
    /**
     * P1 and R1 both have 20 entries and match at positions 0 to 15. From 16 on they differ:
     * P1[16] is 2130969636 while R1[16] is 2130969635, and P1's last id, 2130969639, has no
     * counterpart in R1.
     */
    public static final int[] P1 = new int[] {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968873, 2130969027, 2130969279, 2130969281, 2130969613, 2130969615, 2130969636, 2130969637, 2130969638, 2130969639};
    public static final int[] Q1 =
            new int[] {
                    2130968873, 2130968917, 2130969027, 2130969109, 2130969281, 2130969324, 2130969326, 2130969327,
                    2130969328, 2130969329, 2130969438, 2130969613
            };
    public static final int[] R1 =
            new int[] {
                    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                    16843840, 2130968873, 2130969027, 2130969279, 2130969281, 2130969613, 2130969615, 2130969635,
                    2130969636, 2130969637, 2130969638
            };
    public static final int[] S1 =
            new int[] {
                    2130969027, 2130969281, 2130969282, 2130969283, 2130969298, 2130969300, 2130969301, 2130969617,
                    2130969618, 2130969619
            };
    public static final int[] T1 =
            new int[] {
                    16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                    2130968674, 2130968675, 2130968676, 2130968729, 2130968831, 2130968832, 2130969126, 2130969127,
                    2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135,
                    2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143,
                    2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
                    2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969158, 2130969159, 2130969160,
                    2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969169,
                    2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969243,
                    2130969247, 2130969252, 2130969257
            };
    /**
     * Nine entries. U1[1] = 16842948 is the sole id of M6 and the first id of m1, n1, p1, T1 and
     * O3, so its position is 1 here but 0 there.
     */
    public static final int[] U1 =
            new int[] {
                    16842927, 16842948, 16843046, 16843047, 16843048, 2130968906, 2130968911, 2130969248, 2130969417
            };
    public static final int[] V1 =
            new int[] {
                    16842931, 16842996, 16842997, 16843137
            };
    public static final int[] W1 =
            new int[] {
                    2130969067, 2130969071
            };
    public static final int[] X1 = new int[] {16843436, 16843437};
    public static final int[] Y1 =
            new int[] {
                    2130968656, 2130968657, 2130968658, 2130968659
            };
    public static final int[] Z1 =
            new int[] {
                    2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212
            };
    public static final int[] a2 = new int[] {16843296};
    /**
     * 21 entries, positions 0 to 20. Positions 1 to 4 hold the same four ids as J2 at 0 to 3, so a
     * J2 constant used here lands one place early.
     */
    public static final int[] c2 =
            new int[] {
                    16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968663, 2130968664, 2130968859,
                    2130968936, 2130969054, 2130969056, 2130969057, 2130969058, 2130969061, 2130969062, 2130969381,
                    2130969407, 2130969410, 2130969470, 2130969471
            };
    public static final int[] w2 =
            new int[] {2130968735, 2130969405, 2130969437};
    public static final int[] A2 = new int[] {16843277, 2130968883, 2130968884, 2130968885, 2130968886, 2130969295, 2130969369, 2130969651, 2130969652, 2130969653};
    public static final int[] J2 =
             new int[] {
                            16843191, 16843192, 16843193, 16843194, 2130969082, 2130969093, 2130969094, 2130969101,
                            2130969102, 2130969106
                    };
    /**
     * Twelve entries. Its last two ids also end c2 and e4 at other offsets: 2130969470 is U2[10],
     * c2[19] and e4[9].
     */
    public static final int[] U2 =
            new int[] {
                    16843237, 2130968724, 2130968737, 2130968739, 2130968740, 2130968741, 2130969381, 2130969407,
                    2130969410, 2130969464, 2130969470, 2130969471
            };
    /**
     * V2 and Z2 list the same two ids in the same order but are separate objects, so V2 == Z2 is
     * false. Their id at position 1, 2130969624, is the only entry of w4, where it sits at 0.
     */
    public static final int[] V2 = new int[] {2130968719, 2130969624};
    public static final int[] Y2 =
            new int[] {
                    2130968907, 2130968909, 2130968910, 2130968912
            };
    public static final int[] Z2 = new int[] {2130968719, 2130969624};
    public static final int[] c3 = new int[] {2130969407, 2130969410};
    /**
     * f3 and j3 differ only at position 0. A constant of 1 or 2 reads the same id from either
     * array.
     */
    public static final int[] f3 = new int[] {16843958, 16844159, 2130969186};
    public static final int[] j3 = new int[] {16842804, 16844159, 2130969186};
    public static final int[] n3 = new int[] {2130968771, 2130969110};
    public static final int[] o3 =
            new int[] {2130969288, 2130969477, 2130969580};
    /**
     * Several ids of s3 reappear in t3, but shifted. 16842766 is s3[0] and t3[1], and 16843156 is
     * s3[2] and t3[4], so positions for s3 do not carry over to t3.
     */
    public static final int[] s3 =
            new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] t3 =
            new int[] {
                    16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                    16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968633, 2130968835,
                    2130969061, 2130969062, 2130969297, 2130969415, 2130969598
            };
    public static final int[] u3 = new int[] {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969360, 2130969472};
    public static final int[] v3 = new int[] {2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263};
    public static final int[] w3 = new int[] {2130968636, 2130968917, 2130969278, 2130969280, 2130969324, 2130969613};
    public static final int[] x3 = new int[] {2130969299, 2130969302};
    public static final int[] y3 =
            new int[] {
                    2130968640, 2130968872, 2130969118, 2130969264, 2130969279, 2130969419
                };
    public static final int[] z3 = new int[] {2130968887, 2130969119};
    public static final int[] A3 = new int[] {2130969525, 2130969526, 2130969527};
    public static final int[] B3 = new int[] {16843093, 16843097, 16843173, 2130969206, 2130969407};
    /**
     * C3 has 14 entries and E3 has 25, and they share ids at unrelated positions. 2130969106 is
     * C3[11] and E3[19], and 2130969249 is C3[13] and E3[20].
     */
    public static final int[] C3 =
            new int[] {
                    2130968663, 2130968936, 2130969080, 2130969081, 2130969086, 2130969087, 2130969090, 2130969091,
                    2130969092, 2130969104, 2130969105, 2130969106, 2130969115, 2130969249
            };
    public static final int[] D3 = new int[] {2130969033, 2130969250};
    public static final int[] E3 =
            new int[] {
                    16842964, 16842973, 16843039, 2130968936, 2130969033, 2130969081, 2130969083, 2130969085,
                    2130969086, 2130969087, 2130969088, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
                    2130969098, 2130969099, 2130969103, 2130969106, 2130969249, 2130969407, 2130969410, 2130969473,
                    2130969474
            };
    public static final int[] F3 = new int[] {2130968768, 2130969524};
    public static final int[] G3 =
            new int[] {
                    2130968914, 2130968915, 2130968916, 2130969185, 2130969239, 2130969246, 2130969284, 2130969293,
                    2130969303, 2130969599, 2130969600, 2130969601
            };
    public static final int[] H3 = new int[] {16843126, 16843465, 2130969306};
    public static final int[] I3 = new int[] {2130969461};
    public static final int[] J3 = new int[] {16842972, 16843551, 2130969157, 2130969279, 2130969632};
    /**
     * Its only id, 2130969232, is also e1[1], so the constant that reaches it differs between the
     * two arrays.
     */
    public static final int[] K3 = new int[] {2130969232};
    public static final int[] M3 = new int[] {2130969254, 2130969628};
    public static final int[] N3 = new int[] {2130969308, 2130969314};
    public static final int[] O3 =
            new int[] {
                    16842948, 16842987, 16842993, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987,
                    2130969120, 2130969380, 2130969444, 2130969454
            };
    public static final int[] P3=
             new int[] {
                            2130969076
                    };
    public static final int[] Q3 = new int[] {2130968684};
    /**
     * 17 entries. S3[2] = 16843296 is the sole entry of a2, where it sits at 0.
     */
    public static final int[] S3 =
            new int[] {
                    16842970, 16843039, 16843296, 16843364, 2130968773, 2130968825, 2130968888, 2130969030,
                    2130969063, 2130969117, 2130969365, 2130969366, 2130969394, 2130969395, 2130969475, 2130969484,
                    2130969633
            };
    public static final int[] T3 = new int[] {2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864};
    public static final int[] e4 =
            new int[] {
                    2130968842, 2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130969407,
                    2130969410, 2130969470, 2130969471
            };
    /**
     * 22 entries, positions 0 to 21. It shares 2130969604 with F, but that id is F[6] and f4[18].
     */
    public static final int[] f4 =
            new int[] {
                    16842766, 16842788, 16843078, 16843486, 16843487, 2130969031, 2130969032, 2130969113, 2130969114,
                    2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969569, 2130969570, 2130969571,
                    2130969575, 2130969604, 2130969605, 2130969606, 2130969608
            };
    public static final int[] g4 = new int[] {2130969441, 2130969442, 2130969443};
    public static final int[] h4 =
            new int[] {
                    16843039, 2130968613, 2130968637, 2130968660, 2130968663, 2130968664, 2130968936, 2130969240
            };
    /**
     * Five entries. q4[4] = 2130969343 is also a[22], so a constant meant for q4 stops at 4 while
     * one for a reaches 22.
     */
    public static final int[] q4 =
             new int[]{
                            16842930, 16843126, 16843131, 16843362, 2130969343
                    };
    /**
     * 2130968833 is r4[1] but J6[0], and r4[0] = 16842960 is also i[0], I6[0] and N6[0].
     */
    public static final int[] r4 = new int[] {16842960, 2130968833};
    public static final int[] s4 = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] t4= new int[]{16843161};
    public static final int[] u4 =
             new int[]{2130968889};
    public static final int[] v4 =
             new int[]{
            16843044, 16843045, 16843074, 2130969421, 2130969452, 2130969489, 2130969490, 2130969494,
            2130969566, 2130969567, 2130969568, 2130969603, 2130969610, 2130969611
            };
    public static final int[] w4 = new int[] {2130969624};
    public static final int[] x4 =
             new int[] {
                            16842754, 16842994, 16843087
                    };
    /**
     * 26 entries, positions 0 to 25. A constant above 25 used here overruns.
     */
    public static final int[] y4 =
            new int[] {
                    2130969497, 2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504,
                    2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512,
                    2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969521,
                    2130969522, 2130969523
            };
    public static final int[] Z4 = new int[] {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969012, 2130969022, 2130969528, 2130969556};
    public static final int[] n5 =
             new int[] {
                            2130969554
                    };
    /**
     * 65 entries, positions 0 to 64, so A6 = 64 is in range. 2130969407 and 2130969410 sit at 55
     * and 56 here, but at 0 and 1 in c3 and at 17 and 18 in I.
     */
    public static final int[] p5 =
            new int[] {
                    16842766, 16842906, 16843039, 16843071, 16843088, 2130968694, 2130968695, 2130968696, 2130968697,
                    2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968865,
                    2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968944, 2130968945, 2130968946,
                    2130968947, 2130968948, 2130968949, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959,
                    2130968960, 2130968961, 2130968964, 2130969035, 2130969036, 2130969037, 2130969038, 2130969045,
                    2130969046, 2130969047, 2130969048, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323,
                    2130969334, 2130969335, 2130969336, 2130969357, 2130969358, 2130969359, 2130969407, 2130969410,
                    2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969481, 2130969482, 2130969483
            };
    public static final int[] B6=
             new int[]{
                            16842804, 2130968950, 2130968951
                    };
    /**
     * 30 entries, positions 0 to 29. The six ids 2130968836 to 2130968841 are a[3] to a[8] but
     * F6[5] to F6[10], an offset of two.
     */
    public static final int[] F6 =
            new int[] {
                    16842927, 16843072, 2130968713, 2130968781, 2130968782, 2130968836, 2130968837, 2130968838,
                    2130968839, 2130968840, 2130968841, 2130969204, 2130969205, 2130969241, 2130969249, 2130969286,
                    2130969287, 2130969343, 2130969476, 2130969478, 2130969479, 2130969579, 2130969583, 2130969584,
                    2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590
            };
    public static final int[] G6 =
            new int[] {
                    16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968663
            };
    public static final int[] H6 = new int[] {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    public static final int[] I6 =
            new int[] {
                    16842960, 2130968652, 2130968829, 2130968830, 2130968931, 2130969119, 2130969276, 2130969324,
                    2130969455, 2130969612, 2130969614
            };
    public static final int[] J6 = new int[] {2130968833, 2130969374, 2130969375, 2130969376, 2130969377};
    public static final int[] K6 =
            new int[] {16842752, 16842970, 2130969310, 2130969313, 2130969558};
    /**
     * Three entries. Its last two ids, 2130968663 and 2130968664, sit at 4 and 5 in h4.
     */
    public static final int[] L6 =
             new int[]{
                            16842964, 2130968663, 2130968664
                    };
    /**
     * Single entry, so only position 0 is valid. That id also opens m1, n1, p1, T1 and O3.
     */
    public static final int[] M6 = new int[] {16842948};
    /**
     * Three entries. N6[0] is the same id as i[0], r4[0] and I6[0], while N6[1] matches g[0].
     */
    public static final int[] N6 =
            new int[] {16842960, 16842994, 16842995};
}
