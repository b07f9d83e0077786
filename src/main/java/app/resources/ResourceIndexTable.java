/*
 * Holds two kinds of fixed lookup data: named int positions and int arrays of ID values, with no
 * methods linking them. A caller pairs them itself by indexing the array named in a constant with
 * that constant, so attrIds26[attrIds26Slot9] yields attrIds26[9], which is 2130968779. Nothing
 * here changes state after class initialization, and no call order is required. The int positions
 * are compile-time constants that callers copy into their own code. The arrays are built once,
 * when the class is first initialized, and every reader shares them.
 */
package app.resources;

/**
 * Only static members appear, so code reaches everything through the class name. Under Java's
 * rules, reading one of the int position constants does not start initialization of this class,
 * because the constant's value is copied into the reading code. Touching any array does start it,
 * which runs the array initializers in declaration order.
 */
public final class ResourceIndexTable {

    // Style slot indices; attrIdsNSlotK is position K within attrIdsN
    public static final int attrIds26Slot9 = 9;
    /**
     * attrIds31 holds 23 entries, so its valid positions run from 0 to 22. This constant selects
     * attrIds31[3], the value 2130968904, which is the first entry after the three that start at
     * 2130968833.
     */
    public static final int attrIds31Slot3 = 3;
    /**
     * Named positions for attrIds73 run from 1 to 9 over its ten entries. Position 6 reads
     * attrIds73[6], which is 2130970083.
     */
    public static final int attrIds73Slot6 = 6;
    /**
     * Many constants in this block share a number; for example, attrIds31Slot3, attrIds123Slot3
     * and attrIds19Slot3 are all 3. The compiler therefore accepts a constant used against the
     * wrong array and silently returns that array's entry instead, so keep each constant with the
     * array in its own name. Here attrIds123[1] is 16842902, while attrIds26[1] is 16842901.
     */
    public static final int attrIds123Slot1 = 1;
    /**
     * attrIds125 is the widest array with named positions: 67 entries, with positions 0 to 66.
     * Position 37 gives 2130969574, the entry just after the run 2130969563 to 2130969569 at
     * positions 30 to 36.
     */
    public static final int attrIds125Slot37 = 37;
    /**
     * Java copies a static final int with a constant initializer into every class that reads it. A
     * changed number here therefore affects only code compiled after the change, and classes built
     * earlier keep the old position until they are recompiled.
     */
    public static final int attrIds26Slot10 = 10;
    public static final int attrIds31Slot4 = 4;
    public static final int attrIds73Slot7 = 7;
    public static final int attrIds123Slot2 = 2;
    public static final int attrIds125Slot38 = 38;
    public static final int attrIds26Slot11 = 11;
    public static final int attrIds31Slot5 = 5;
    public static final int attrIds73Slot8 = 8;
    public static final int attrIds123Slot3 = 3;
    public static final int attrIds125Slot39 = 39;
    public static final int attrIds26Slot12 = 12;
    public static final int attrIds31Slot6 = 6;
    public static final int attrIds73Slot9 = 9;
    public static final int attrIds123Slot4 = 4;
    public static final int attrIds125Slot40 = 40;
    /**
     * attrIds19 has 12 entries, and its named positions cover 0 to 11 without a gap. Position 0
     * reads 2130968674.
     */
    public static final int attrIds19Slot0 = 0;
    public static final int attrIds26Slot13 = 13;
    public static final int attrIds31Slot7 = 7;
    /**
     * attrIds57 is named only at positions 3, 4 and 5 of its seven entries. attrIds57[3] is
     * 2130970014, the same value found at attrIds23[16]. One value can sit at different positions
     * in different arrays, so the index must come from the array's own constant.
     */
    public static final int attrIds57Slot3 = 3;
    public static final int attrIds123Slot5 = 5;
    public static final int attrIds125Slot41 = 41;
    public static final int attrIds19Slot1 = 1;
    public static final int attrIds26Slot14 = 14;
    public static final int attrIds31Slot8 = 8;
    public static final int attrIds57Slot4 = 4;
    /**
     * attrIds74 has ten entries, and positions 0 to 9, spread over this block, name all of them.
     * Position 0 reads 16843191, the first of four consecutive values from 16843191 to 16843194.
     */
    public static final int attrIds74Slot0 = 0;
    public static final int attrIds123Slot6 = 6;
    public static final int attrIds125Slot42 = 42;
    public static final int attrIds19Slot2 = 2;
    public static final int attrIds26Slot15 = 15;
    public static final int attrIds31Slot9 = 9;
    public static final int attrIds57Slot5 = 5;
    public static final int attrIds74Slot1 = 1;
    public static final int attrIds123Slot7 = 7;
    public static final int attrIds125Slot43 = 43;
    public static final int attrIds19Slot3 = 3;
    public static final int attrIds26Slot16 = 16;
    public static final int attrIds31Slot10 = 10;
    public static final int attrIds74Slot2 = 2;
    public static final int attrIds123Slot8 = 8;
    public static final int attrIds125Slot44 = 44;
    public static final int attrIds19Slot4 = 4;
    public static final int attrIds26Slot17 = 17;
    public static final int attrIds31Slot11 = 11;
    public static final int attrIds74Slot3 = 3;
    public static final int attrIds123Slot9 = 9;
    public static final int attrIds125Slot45 = 45;
    public static final int attrIds19Slot5 = 5;
    public static final int attrIds26Slot18 = 18;
    public static final int attrIds31Slot12 = 12;
    public static final int attrIds74Slot4 = 4;
    /**
     * attrIds102 holds a single entry, so 0 is its only valid position; it reads 2130969921. That
     * same value sits at position 1 of attrIds30.
     */
    public static final int attrIds102Slot0 = 0;
    public static final int attrIds123Slot10 = 10;
    public static final int attrIds125Slot46 = 46;
    public static final int attrIds19Slot6 = 6;
    public static final int attrIds26Slot19 = 19;
    public static final int attrIds31Slot13 = 13;
    public static final int attrIds74Slot5 = 5;
    /**
     * Position 12 of attrIds123 reads 2130969636, the first entry above the run of smaller values
     * at positions 0 to 11.
     */
    public static final int attrIds123Slot12 = 12;
    public static final int attrIds125Slot47 = 47;
    public static final int attrIds19Slot7 = 7;
    public static final int attrIds26Slot20 = 20;
    public static final int attrIds31Slot14 = 14;
    public static final int attrIds74Slot6 = 6;
    public static final int attrIds123Slot14 = 14;
    public static final int attrIds125Slot48 = 48;
    public static final int attrIds19Slot8 = 8;
    public static final int attrIds26Slot21 = 21;
    public static final int attrIds31Slot15 = 15;
    public static final int attrIds74Slot7 = 7;
    public static final int attrIds125Slot49 = 49;
    public static final int attrIds19Slot9 = 9;
    public static final int attrIds26Slot22 = 22;
    public static final int attrIds31Slot16 = 16;
    public static final int attrIds74Slot8 = 8;
    /**
     * attrIds124 has one entry, 2130970316, so position 0 is the only index that does not throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int attrIds124Slot0 = 0;
    public static final int attrIds125Slot50 = 50;
    public static final int attrIds19Slot10 = 10;
    public static final int attrIds26Slot23 = 23;
    public static final int attrIds31Slot17 = 17;
    public static final int attrIds74Slot9 = 9;
    /**
     * Position 0 of the one-entry attrIds106 reads 2130969725.
     */
    public static final int attrIds106Slot0 = 0;
    public static final int attrIds125Slot51 = 51;
    public static final int attrIds19Slot11 = 11;
    public static final int attrIds26Slot24 = 24;
    public static final int attrIds31Slot18 = 18;
    /**
     * Declaration order has no effect on values. attrIds125Slot0 appears after attrIds125Slot52,
     * yet both are plain constants. Position 0 reads 16842766, the first and smallest entry of
     * attrIds125.
     */
    public static final int attrIds125Slot0 = 0;
    public static final int attrIds125Slot52 = 52;
    public static final int attrIds26Slot25 = 25;
    public static final int attrIds31Slot19 = 19;
    /**
     * attrIds107 holds one entry, 2130968704, which is read at position 0.
     */
    public static final int attrIds107Slot0 = 0;
    public static final int attrIds125Slot1 = 1;
    public static final int attrIds125Slot53 = 53;
    public static final int attrIds26Slot26 = 26;
    public static final int attrIds31Slot20 = 20;
    /**
     * attrIds76 and attrIds78 both start with 2130968755 and both end with 2130970406. attrIds76
     * also has 2130968765 between them, so the final value sits at position 2 in attrIds76 and at
     * position 1 in attrIds78.
     */
    public static final int attrIds76Slot0 = 0;
    public static final int attrIds125Slot2 = 2;
    public static final int attrIds125Slot54 = 54;
    public static final int attrIds26Slot27 = 27;
    public static final int attrIds31Slot21 = 21;
    public static final int attrIds76Slot1 = 1;
    public static final int attrIds125Slot3 = 3;
    public static final int attrIds125Slot55 = 55;
    public static final int attrIds26Slot28 = 28;
    public static final int attrIds31Slot22 = 22;
    public static final int attrIds76Slot2 = 2;
    /**
     * Positions 0 to 9 of attrIds109 name each of its ten entries. Position 0 reads 2130968908.
     */
    public static final int attrIds109Slot0 = 0;
    public static final int attrIds125Slot4 = 4;
    public static final int attrIds125Slot56 = 56;
    /**
     * attrIds23 has 22 entries, and its named positions run from 0 to 20. Position 0 reads
     * 16843039.
     */
    public static final int attrIds23Slot0 = 0;
    public static final int attrIds26Slot29 = 29;
    /**
     * attrIds70 has three entries, and all are named. Position 0 reads 16843296, and positions 1
     * and 2 read 2130970142 and 2130970143.
     */
    public static final int attrIds70Slot0 = 0;
    public static final int attrIds109Slot1 = 1;
    public static final int attrIds125Slot5 = 5;
    /**
     * Named positions for attrIds125 jump here from 56 to 59. attrIds125[59] is 2130970167, while
     * positions 57 and 58 hold 2130970124 and 2130970127.
     */
    public static final int attrIds125Slot59 = 59;
    public static final int attrIds23Slot1 = 1;
    public static final int attrIds26Slot30 = 30;
    /**
     * attrIds32 holds two adjacent values, 2130969797 and 2130969798, at positions 0 and 1.
     */
    public static final int attrIds32Slot0 = 0;
    public static final int attrIds70Slot1 = 1;
    public static final int attrIds109Slot2 = 2;
    public static final int attrIds125Slot6 = 6;
    public static final int attrIds125Slot60 = 60;
    public static final int attrIds23Slot2 = 2;
    public static final int attrIds26Slot31 = 31;
    public static final int attrIds32Slot1 = 1;
    public static final int attrIds70Slot2 = 2;
    /**
     * attrIds78[0] is 2130968755, the same value as attrIds76[0].
     */
    public static final int attrIds78Slot0 = 0;
    public static final int attrIds109Slot3 = 3;
    public static final int attrIds125Slot7 = 7;
    public static final int attrIds125Slot61 = 61;
    public static final int attrIds23Slot3 = 3;
    public static final int attrIds26Slot32 = 32;
    public static final int attrIds78Slot1 = 1;
    public static final int attrIds109Slot4 = 4;
    public static final int attrIds125Slot8 = 8;
    public static final int attrIds125Slot62 = 62;
    public static final int attrIds23Slot4 = 4;
    public static final int attrIds26Slot33 = 33;
    /**
     * attrIds71 has 21 entries. Its named positions run from 0 to 16 and then 19 and 20. Position
     * 0 reads 16842964.
     */
    public static final int attrIds71Slot0 = 0;
    public static final int attrIds109Slot5 = 5;
    public static final int attrIds125Slot9 = 9;
    public static final int attrIds125Slot63 = 63;
    public static final int attrIds23Slot5 = 5;
    public static final int attrIds26Slot34 = 34;
    public static final int attrIds71Slot1 = 1;
    /**
     * attrIds79 holds 2130970124 and 2130970127. The same pair sits at positions 37 and 38 of
     * attrIds26 and at positions 57 and 58 of attrIds125, so each array needs its own index for
     * the same value.
     */
    public static final int attrIds79Slot0 = 0;
    public static final int attrIds109Slot6 = 6;
    public static final int attrIds125Slot10 = 10;
    public static final int attrIds125Slot64 = 64;
    public static final int attrIds23Slot6 = 6;
    public static final int attrIds26Slot35 = 35;
    public static final int attrIds71Slot2 = 2;
    public static final int attrIds79Slot1 = 1;
    public static final int attrIds109Slot7 = 7;
    public static final int attrIds125Slot11 = 11;
    public static final int attrIds125Slot65 = 65;
    public static final int attrIds23Slot7 = 7;
    public static final int attrIds26Slot36 = 36;
    public static final int attrIds71Slot3 = 3;
    public static final int attrIds109Slot8 = 8;
    public static final int attrIds125Slot12 = 12;
    public static final int attrIds125Slot66 = 66;
    public static final int attrIds23Slot8 = 8;
    public static final int attrIds26Slot37 = 37;
    public static final int attrIds71Slot4 = 4;
    /**
     * attrIds80 and attrIds81 differ only at position 0, holding 16843958 and 16842804
     * respectively. Positions 1 and 2 read 16844159 and 2130969861 in both.
     */
    public static final int attrIds80Slot0 = 0;
    public static final int attrIds109Slot9 = 9;
    public static final int attrIds125Slot13 = 13;
    public static final int attrIds23Slot9 = 9;
    /**
     * attrIds26[39] is 2130970135, the third entry from the end of that 42-entry array.
     */
    public static final int attrIds26Slot39 = 39;
    public static final int attrIds71Slot5 = 5;
    public static final int attrIds80Slot1 = 1;
    public static final int attrIds125Slot14 = 14;
    /**
     * attrIds126 has three entries. Position 0 reads 16842804, which is also the first entry of
     * attrIds16, attrIds17, attrIds26, attrIds81 and attrIds128.
     */
    public static final int attrIds126Slot0 = 0;
    public static final int attrIds23Slot10 = 10;
    public static final int attrIds26Slot40 = 40;
    public static final int attrIds71Slot6 = 6;
    public static final int attrIds80Slot2 = 2;
    public static final int attrIds125Slot15 = 15;
    public static final int attrIds126Slot1 = 1;
    public static final int attrIds23Slot11 = 11;
    public static final int attrIds26Slot41 = 41;
    public static final int attrIds71Slot7 = 7;
    public static final int attrIds125Slot16 = 16;
    public static final int attrIds126Slot2 = 2;
    public static final int attrIds23Slot12 = 12;
    public static final int attrIds71Slot8 = 8;
    public static final int attrIds81Slot0 = 0;
    public static final int attrIds125Slot17 = 17;
    public static final int attrIds23Slot13 = 13;
    /**
     * attrIds27 has seven entries, named by positions 0 to 6. Position 0 reads 2130968773.
     */
    public static final int attrIds27Slot0 = 0;
    public static final int attrIds71Slot9 = 9;
    public static final int attrIds81Slot1 = 1;
    /**
     * attrIds113 has eight entries, named by positions 0 to 7. Position 0 reads 16843039.
     */
    public static final int attrIds113Slot0 = 0;
    public static final int attrIds125Slot18 = 18;
    public static final int attrIds23Slot14 = 14;
    public static final int attrIds27Slot1 = 1;
    public static final int attrIds71Slot10 = 10;
    public static final int attrIds81Slot2 = 2;
    public static final int attrIds113Slot1 = 1;
    public static final int attrIds125Slot19 = 19;
    public static final int attrIds23Slot15 = 15;
    public static final int attrIds27Slot2 = 2;
    public static final int attrIds71Slot11 = 11;
    public static final int attrIds113Slot2 = 2;
    public static final int attrIds125Slot20 = 20;
    public static final int attrIds23Slot16 = 16;
    public static final int attrIds27Slot3 = 3;
    /**
     * attrIds45 holds 2130968697 and 2130968698, while attrIds47 holds only 2130968697. Position 0
     * therefore yields the same value in both, but position 1 exists only in attrIds45.
     */
    public static final int attrIds45Slot0 = 0;
    public static final int attrIds71Slot12 = 12;
    public static final int attrIds113Slot3 = 3;
    public static final int attrIds125Slot21 = 21;
    /**
     * attrIds11 has eight entries, all named by positions 0 to 7. Position 0 reads 16842964.
     */
    public static final int attrIds11Slot0 = 0;
    public static final int attrIds23Slot17 = 17;
    public static final int attrIds27Slot4 = 4;
    public static final int attrIds45Slot1 = 1;
    public static final int attrIds71Slot13 = 13;
    /**
     * attrIds83 has five entries, named by positions 0 to 4. Position 0 reads 2130969886.
     */
    public static final int attrIds83Slot0 = 0;
    public static final int attrIds113Slot4 = 4;
    public static final int attrIds125Slot22 = 22;
    public static final int attrIds11Slot1 = 1;
    public static final int attrIds23Slot18 = 18;
    public static final int attrIds27Slot5 = 5;
    public static final int attrIds71Slot14 = 14;
    public static final int attrIds83Slot1 = 1;
    public static final int attrIds113Slot5 = 5;
    public static final int attrIds125Slot23 = 23;
    public static final int attrIds11Slot2 = 2;
    public static final int attrIds23Slot19 = 19;
    public static final int attrIds27Slot6 = 6;
    public static final int attrIds71Slot15 = 15;
    public static final int attrIds83Slot2 = 2;
    public static final int attrIds113Slot6 = 6;
    public static final int attrIds125Slot24 = 24;
    public static final int attrIds11Slot3 = 3;
    public static final int attrIds23Slot20 = 20;
    public static final int attrIds47Slot0 = 0;
    public static final int attrIds71Slot16 = 16;
    public static final int attrIds83Slot3 = 3;
    public static final int attrIds113Slot7 = 7;
    public static final int attrIds125Slot25 = 25;
    public static final int attrIds11Slot4 = 4;
    /**
     * Position 19 of attrIds71 reads 2130970184, and position 20, the last one, reads 2130970185.
     */
    public static final int attrIds71Slot19 = 19;
    public static final int attrIds83Slot4 = 4;
    public static final int attrIds125Slot26 = 26;
    public static final int attrIds11Slot5 = 5;
    /**
     * attrIds29 holds 2130968815 and 2130968818 at positions 0 and 1.
     */
    public static final int attrIds29Slot0 = 0;
    public static final int attrIds48Slot0 = 0;
    public static final int attrIds71Slot20 = 20;
    public static final int attrIds125Slot27 = 27;
    public static final int attrIds11Slot6 = 6;
    public static final int attrIds29Slot1 = 1;
    public static final int attrIds48Slot1 = 1;
    public static final int attrIds125Slot28 = 28;
    public static final int attrIds11Slot7 = 7;
    /**
     * attrIds26[0] is 16842804. The named positions of attrIds26 reach 41, which is its final
     * index.
     */
    public static final int attrIds26Slot0 = 0;
    public static final int attrIds72Slot0 = 0;
    public static final int attrIds125Slot29 = 29;
    public static final int attrIds26Slot1 = 1;
    public static final int attrIds30Slot0 = 0;
    public static final int attrIds72Slot1 = 1;
    public static final int attrIds125Slot30 = 30;
    /**
     * attrIds26[3] is 16842923, the fourth of the seven entries below 17 million that open the
     * array.
     */
    public static final int attrIds26Slot3 = 3;
    public static final int attrIds30Slot1 = 1;
    public static final int attrIds72Slot2 = 2;
    public static final int attrIds125Slot31 = 31;
    /**
     * attrIds13 holds three consecutive values, 2130969855 to 2130969857, at positions 0 to 2.
     */
    public static final int attrIds13Slot0 = 0;
    public static final int attrIds26Slot4 = 4;
    public static final int attrIds30Slot2 = 2;
    /**
     * attrIds51 has three entries, and all are named. Position 0 reads 16843017.
     */
    public static final int attrIds51Slot0 = 0;
    public static final int attrIds125Slot32 = 32;
    public static final int attrIds13Slot1 = 1;
    public static final int attrIds26Slot5 = 5;
    public static final int attrIds51Slot1 = 1;
    /**
     * attrIds73[1] is 2130969463. It is the first of four consecutive values at positions 1 to 4,
     * which follow 16843277 at position 0.
     */
    public static final int attrIds73Slot1 = 1;
    public static final int attrIds125Slot33 = 33;
    public static final int attrIds13Slot2 = 2;
    public static final int attrIds26Slot6 = 6;
    /**
     * attrIds31[0] is 2130968833, the first of three consecutive values at positions 0 to 2.
     */
    public static final int attrIds31Slot0 = 0;
    public static final int attrIds51Slot2 = 2;
    public static final int attrIds73Slot2 = 2;
    public static final int attrIds125Slot34 = 34;
    public static final int attrIds26Slot7 = 7;
    public static final int attrIds31Slot1 = 1;
    public static final int attrIds73Slot3 = 3;
    public static final int attrIds125Slot35 = 35;
    public static final int attrIds26Slot8 = 8;
    public static final int attrIds31Slot2 = 2;
    public static final int attrIds73Slot4 = 4;
    /**
     * attrIds123[0] is 16842901, the smallest entry of that array.
     */
    public static final int attrIds123Slot0 = 0;
    /**
     * attrIds125[36] is 2130969569, the last value of the run 2130969563 to 2130969569 at
     * positions 30 to 36.
     */
    public static final int attrIds125Slot36 = 36;

    // Attribute ID arrays
    public static final int[] attrIds1 = { 2130968673, 2130968680, 2130968681, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130969460, 2130969487, 2130969488, 2130969539, 2130969668, 2130969675, 2130969681, 2130969682, 2130969687, 2130969710, 2130969760, 2130969885, 2130969985, 2130970052, 2130970073, 2130970074, 2130970192, 2130970197, 2130970352, 2130970366 };
    /**
     * The arrays from here on are not compile-time constants. The final modifier fixes only which
     * array each name refers to, so every caller shares the same array object and its elements.
     * Treat those elements as read-only, because a write through any reference is seen by all
     * readers. attrIds2 holds the single value 16842931.
     */
    public static final int[] attrIds2 = { 16842931 };
    public static final int[] attrIds3 = { 16843071 };
    /**
     * attrIds4 is empty: its length is 0, any index throws ArrayIndexOutOfBoundsException, and a
     * loop over it runs zero times. No position constant refers to it.
     */
    public static final int[] attrIds4 = {  };
    public static final int[] attrIds5 = { 2130968673, 2130968680, 2130968826, 2130969668, 2130970197, 2130970366 };
    public static final int[] attrIds6 = { 2130969571, 2130969716 };
    public static final int[] attrIds7 = { 16842994, 2130968748, 2130968749, 2130969870, 2130969871, 2130969981, 2130970140, 2130970144 };
    /**
     * attrIds8 and attrIds116 hold the same six values in the same order but are separate arrays.
     * As a result, == between them is false, while java.util.Arrays.equals returns true.
     */
    public static final int[] attrIds8 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] attrIds9 = { 16842960, 16843161 };
    public static final int[] attrIds10 = { 16843161, 16843849, 16843850, 16843851 };
    public static final int[] attrIds11 = { 16842964, 16843919, 16844096, 2130969539, 2130969573, 2130969858, 2130969859, 2130970181 };
    public static final int[] attrIds12 = { 2130970175, 2130970176, 2130970178, 2130970179 };
    public static final int[] attrIds13 = { 2130969855, 2130969856, 2130969857 };
    public static final int[] attrIds14 = { 16843033, 2130970164, 2130970349, 2130970351 };
    public static final int[] attrIds15 = { 16843074, 2130970345, 2130970346, 2130970347 };
    public static final int[] attrIds16 = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    public static final int[] attrIds17 = { 16842804, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130969515, 2130969517, 2130969518, 2130969520, 2130969522, 2130969523, 2130969524, 2130969525, 2130969543, 2130969604, 2130969636, 2130969645, 2130969787, 2130969861, 2130970272, 2130970321 };
    /**
     * attrIds18 is one of the largest arrays here. It starts with 16842839 and 16842926 and then
     * rises through values from 2130968578 upward. No position constants exist for it, so callers
     * must reach its entries with their own indexes.
     */
    public static final int[] attrIds18 = { 16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968615, 2130968618, 2130968619, 2130968620, 2130968621, 2130968666, 2130968712, 2130968738, 2130968740, 2130968741, 2130968742, 2130968744, 2130968750, 2130968751, 2130968771, 2130968781, 2130968842, 2130968843, 2130968844, 2130968846, 2130968847, 2130968848, 2130968849, 2130968866, 2130968868, 2130968878, 2130968906, 2130969477, 2130969482, 2130969483, 2130969492, 2130969499, 2130969529, 2130969530, 2130969534, 2130969535, 2130969537, 2130969681, 2130969708, 2130969865, 2130969866, 2130969867, 2130969868, 2130969872, 2130969873, 2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130970023, 2130970027, 2130970028, 2130970051, 2130970053, 2130970082, 2130970084, 2130970085, 2130970086, 2130970112, 2130970117, 2130970120, 2130970121, 2130970157, 2130970158, 2130970236, 2130970295, 2130970297, 2130970298, 2130970299, 2130970301, 2130970302, 2130970303, 2130970304, 2130970310, 2130970311, 2130970372, 2130970373, 2130970375, 2130970376, 2130970413, 2130970423, 2130970424, 2130970425, 2130970427, 2130970428, 2130970429, 2130970430, 2130970431, 2130970432, 2130970433 };
    /**
     * attrIds19 holds 12 entries, each reachable through attrIds19Slot0 to attrIds19Slot11.
     */
    public static final int[] attrIds19 = { 2130968674, 2130968684, 2130968685, 2130968687, 2130968688, 2130968689, 2130969684, 2130969685, 2130969933, 2130969995, 2130970411, 2130970412 };
    public static final int[] attrIds20 = { 16843065, 2130969673, 2130969711, 2130969947, 2130970131, 2130970133, 2130970386, 2130970389, 2130970391 };
    public static final int[] attrIds21 = { 2130968682, 2130969539, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969676, 2130969984, 2130970014, 2130970016, 2130970017 };
    public static final int[] attrIds22 = { 16843072, 2130969754 };
    /**
     * attrIds23 has 22 entries. Its positions 13 to 19 hold exactly the seven values of attrIds57,
     * in the same order, so attrIds23[13 + k] equals attrIds57[k] for k from 0 to 6.
     */
    public static final int[] attrIds23 = { 16843039, 16843040, 16843840, 2130968682, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968705, 2130968706, 2130968707, 2130969655, 2130969890, 2130969891, 2130969892, 2130970014, 2130970016, 2130970017, 2130970021, 2130970124, 2130970127 };
    public static final int[] attrIds24 = { 2130968625 };
    public static final int[] attrIds25 = { 16843071, 16843072, 2130968757, 2130968758, 2130968759, 2130968761, 2130968762, 2130968763, 2130968897, 2130968898, 2130968900, 2130968901, 2130968903 };
    /**
     * attrIds26 holds 42 entries at indices 0 to 41, rising from 16842804 to 2130970322. The first
     * seven are below 17 million, and the remaining 35 are above 2.13 billion. For example,
     * attrIds26Slot9 reads 2130968779.
     */
    public static final int[] attrIds26 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968774, 2130968775, 2130968779, 2130968780, 2130968787, 2130968788, 2130968789, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968802, 2130968803, 2130968804, 2130968806, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130969559, 2130969674, 2130969688, 2130969695, 2130970098, 2130970124, 2130970127, 2130970135, 2130970312, 2130970322 };
    public static final int[] attrIds27 = { 2130968773, 2130968798, 2130968799, 2130968800, 2130970122, 2130970145, 2130970147 };
    public static final int[] attrIds28 = { 2130969712, 2130969714, 2130969715 };
    public static final int[] attrIds29 = { 2130968815, 2130968818 };
    public static final int[] attrIds30 = { 2130968816, 2130969921, 2130970123 };
    /**
     * attrIds31 has 23 entries, covered by attrIds31Slot0 to attrIds31Slot22. Its last entry is
     * 2130970369 plus one, that is, 2130970370.
     */
    public static final int[] attrIds31 = { 2130968833, 2130968834, 2130968835, 2130968904, 2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969589, 2130969647, 2130969937, 2130970103, 2130970105, 2130970182, 2130970352, 2130970355, 2130970356, 2130970363, 2130970370 };
    public static final int[] attrIds32 = { 2130969797, 2130969798 };
    public static final int[] attrIds33 = { 16843173, 16843551, 16844359, 2130968626, 2130969783 };
    public static final int[] attrIds34 = { 16843015, 2130968745, 2130968755, 2130968756 };
    /**
     * attrIds35, attrIds36 and attrIds38 share a long run of identical values starting at
     * 2130969799, but the run begins at different positions in each. In attrIds35, 2130969799 sits
     * at index 52, so an index that is right for one of these arrays does not carry over to the
     * others.
     */
    public static final int[] attrIds35 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968653, 2130968694, 2130968695, 2130968696, 2130968766, 2130968885, 2130969514, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969975, 2130969976, 2130970034, 2130970044, 2130970395, 2130970397, 2130970414 };
    public static final int[] attrIds36 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968694, 2130968695, 2130968696, 2130968766, 2130968882, 2130968885, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969791, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969853 };
    public static final int[] attrIds37 = { 2130968887, 2130970049 };
    /**
     * attrIds38 adds 16843189, 16843190 and 2130969475 ahead of the shared run. This shifts the
     * run three places later than in attrIds35, so 2130969799 sits at index 55 here.
     */
    public static final int[] attrIds38 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968653, 2130968694, 2130968695, 2130968696, 2130968766, 2130968885, 2130969475, 2130969514, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969975, 2130969976, 2130970034, 2130970044, 2130970395, 2130970397 };
    public static final int[] attrIds39 = { 2130969782, 2130970180 };
    public static final int[] attrIds40 = { 16842931, 2130969794, 2130969795, 2130969796, 2130969841, 2130969851, 2130969852 };
    public static final int[] attrIds41 = { 2130968665, 2130969453, 2130969454, 2130969455, 2130969457, 2130969458, 2130969459, 2130969461, 2130969462 };
    public static final int[] attrIds42 = { 2130968659, 2130968660, 2130968692, 2130968841, 2130969521, 2130969654, 2130970156, 2130970333 };
    /**
     * attrIds43 holds one value, 2130969539, which also appears at different positions in other
     * arrays: index 12 of attrIds1, index 3 of attrIds11 and index 1 of attrIds21.
     */
    public static final int[] attrIds43 = { 2130969539 };
    public static final int[] attrIds44 = { 2130968830, 2130969539, 2130969583, 2130969674, 2130970135, 2130970141 };
    public static final int[] attrIds45 = { 2130968697, 2130968698 };
    public static final int[] attrIds46 = { 16842766, 2130968682, 2130968683, 2130968708, 2130969539, 2130969559, 2130969595, 2130969596, 2130969674, 2130969686, 2130969936, 2130970071, 2130970098, 2130970124, 2130970127, 2130970135, 2130970405 };
    public static final int[] attrIds47 = { 2130968697 };
    public static final int[] attrIds48 = { 2130969771, 2130969862 };
    public static final int[] attrIds49 = { 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643 };
    public static final int[] attrIds50 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969635, 2130969644, 2130969645, 2130969646, 2130970402 };
    public static final int[] attrIds51 = { 16843017, 16843264, 2130969649 };
    public static final int[] attrIds52 = { 16842755, 16842960, 16842961 };
    /**
     * attrIds53 is attrIds52 without 16842960. As a result, 16842961 sits at position 1 here but
     * at position 2 in attrIds52.
     */
    public static final int[] attrIds53 = { 16842755, 16842961 };
    public static final int[] attrIds54 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] attrIds55 = { 16843173, 16844052 };
    public static final int[] attrIds56 = { 2130968628, 2130968733, 2130968905, 2130969450, 2130970012, 2130970099, 2130970100, 2130970101, 2130970416 };
    /**
     * attrIds57 is named at positions 3 to 5, which read 2130970014, 2130970016 and 2130970017.
     */
    public static final int[] attrIds57 = { 2130969890, 2130969891, 2130969892, 2130970014, 2130970016, 2130970017, 2130970021 };
    public static final int[] attrIds58 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969452, 2130969651, 2130969975, 2130969977, 2130970395, 2130970397 };
    public static final int[] attrIds59 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969452, 2130969651, 2130969975, 2130969977, 2130970395, 2130970397, 2130970418, 2130970419, 2130970420, 2130970421 };
    public static final int[] attrIds60 = { 2130969452, 2130969514, 2130969651, 2130969780, 2130969977, 2130970034, 2130970036, 2130970039, 2130970040, 2130970041, 2130970148, 2130970395 };
    public static final int[] attrIds61 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969452, 2130969651, 2130969975, 2130969977, 2130970395, 2130970397, 2130970417, 2130970418, 2130970419, 2130970420 };
    public static final int[] attrIds62 = { 2130969651, 2130969977, 2130969978, 2130969979, 2130969997, 2130969999, 2130970000, 2130970399, 2130970400, 2130970401 };
    public static final int[] attrIds63 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968694, 2130968695, 2130968696, 2130968766, 2130968885, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828, 2130969829, 2130969831, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969934, 2130969941, 2130969946, 2130969952 };
    public static final int[] attrIds64 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130969488, 2130969495, 2130969942, 2130970134 };
    public static final int[] attrIds65 = { 16842931, 16842996, 16842997, 16843137 };
    public static final int[] attrIds66 = { 2130969709, 2130969713 };
    public static final int[] attrIds67 = { 16843436, 16843437 };
    public static final int[] attrIds68 = { 2130968675, 2130968676, 2130968677, 2130968678 };
    public static final int[] attrIds69 = { 2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898 };
    public static final int[] attrIds70 = { 16843296, 2130970142, 2130970143 };
    public static final int[] attrIds71 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968682, 2130968683, 2130968913, 2130969539, 2130969687, 2130969689, 2130969691, 2130969693, 2130969696, 2130969697, 2130970098, 2130970124, 2130970127, 2130970184, 2130970185 };
    public static final int[] attrIds72 = { 2130968772, 2130970122, 2130970147 };
    /**
     * The last entry, 2130970439, still fits in an int, whose maximum is 2147483647, so these
     * literals need no long type. Position 0 holds 16843277, and no named constant points to it.
     */
    public static final int[] attrIds73 = { 16843277, 2130969463, 2130969464, 2130969465, 2130969466, 2130969992, 2130970083, 2130970437, 2130970438, 2130970439 };
    /**
     * attrIds74 has ten entries, each named by attrIds74Slot0 to attrIds74Slot9. Position 9 reads
     * 2130969777.
     */
    public static final int[] attrIds74 = { 16843191, 16843192, 16843193, 16843194, 2130969752, 2130969764, 2130969765, 2130969772, 2130969773, 2130969777 };
    public static final int[] attrIds75 = { 16843237, 2130968760, 2130968774, 2130968776, 2130968777, 2130968778, 2130968779, 2130970098, 2130970124, 2130970127, 2130970177, 2130970184, 2130970185 };
    public static final int[] attrIds76 = { 2130968755, 2130968765, 2130970406 };
    public static final int[] attrIds77 = { 2130969489, 2130969493, 2130969494, 2130969498, 2130969788 };
    public static final int[] attrIds78 = { 2130968755, 2130970406 };
    public static final int[] attrIds79 = { 2130970124, 2130970127 };
    public static final int[] attrIds80 = { 16843958, 16844159, 2130969861 };
    public static final int[] attrIds81 = { 16842804, 16844159, 2130969861 };
    public static final int[] attrIds82 = { 2130968817, 2130969781 };
    public static final int[] attrIds83 = { 2130969886, 2130969888, 2130969984, 2130970193, 2130970354 };
    public static final int[] attrIds84 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    public static final int[] attrIds85 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968627, 2130968888, 2130969696, 2130969697, 2130969996, 2130970132, 2130970378 };
    public static final int[] attrIds86 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970068, 2130970186 };
    public static final int[] attrIds87 = { 2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969958 };
    public static final int[] attrIds88 = { 2130968653, 2130969514, 2130969974, 2130969976, 2130970034, 2130970395 };
    public static final int[] attrIds89 = { 2130969998, 2130970001 };
    public static final int[] attrIds90 = { 2130968657, 2130969451, 2130969791, 2130969960, 2130969975, 2130970136 };
    public static final int[] attrIds91 = { 2130969467, 2130969792 };
    public static final int[] attrIds92 = { 2130970269, 2130970270, 2130970271 };
    public static final int[] attrIds93 = { 16843093, 16843097, 16843173, 2130969889, 2130970124 };
    public static final int[] attrIds94 = { 2130968682, 2130969539, 2130969749, 2130969750, 2130969756, 2130969757, 2130969761, 2130969762, 2130969763, 2130969775, 2130969776, 2130969777, 2130969786, 2130969943 };
    public static final int[] attrIds95 = { 2130969667, 2130969759, 2130969944, 2130970014, 2130970021 };
    public static final int[] attrIds96 = { 16842931, 16842964, 16842973, 16843039, 2130968718, 2130969493, 2130969494, 2130969527, 2130969539, 2130969667, 2130969750, 2130969753, 2130969755, 2130969756, 2130969757, 2130969758, 2130969763, 2130969764, 2130969765, 2130969766, 2130969767, 2130969768, 2130969769, 2130969770, 2130969774, 2130969777, 2130969778, 2130969943, 2130970124, 2130970127, 2130970187, 2130970188, 2130970189, 2130970190, 2130970379 };
    public static final int[] attrIds97 = { 2130968812, 2130970268 };
    public static final int[] attrIds98 = { 2130969509, 2130969510, 2130969511, 2130969860, 2130969930, 2130969940, 2130969980, 2130969990, 2130970002, 2130970381, 2130970382, 2130970383 };
    public static final int[] attrIds99 = { 16843126, 16843465, 2130970011 };
    public static final int[] attrIds100 = { 2130970174 };
    public static final int[] attrIds101 = { 16842972, 16843551, 2130969830, 2130969975, 2130970414 };
    public static final int[] attrIds102 = { 2130969921 };
    public static final int[] attrIds103 = { 2130969949, 2130970408 };
    public static final int[] attrIds104 = { 2130970013, 2130970020 };
    public static final int[] attrIds105 = { 16842948, 16842987, 16842993, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969793, 2130970096, 2130970154, 2130970165 };
    public static final int[] attrIds106 = { 2130969725 };
    public static final int[] attrIds107 = { 2130968704 };
    public static final int[] attrIds108 = { 16842970, 16843039, 16843296, 16843364, 2130968819, 2130968881, 2130969468, 2130969656, 2130969703, 2130969789, 2130970078, 2130970079, 2130970110, 2130970111, 2130970191, 2130970201, 2130970415 };
    /**
     * attrIds109 steps by one from 2130968908 to 2130968918 but skips 2130968913. Position 5
     * therefore reads 2130968914, and position 9 reads 2130968918.
     */
    public static final int[] attrIds109 = { 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918 };
    public static final int[] attrIds110 = { 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130970124, 2130970127, 2130970184, 2130970185 };
    public static final int[] attrIds111 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969660, 2130969661, 2130969784, 2130969785, 2130970334, 2130970335, 2130970336, 2130970337, 2130970338, 2130970342, 2130970343, 2130970344, 2130970348, 2130970386, 2130970387, 2130970388, 2130970390 };
    public static final int[] attrIds112 = { 2130970151, 2130970152, 2130970153 };
    public static final int[] attrIds113 = { 16843039, 2130968612, 2130968654, 2130968679, 2130968682, 2130968683, 2130969539, 2130969931 };
    public static final int[] attrIds114 = { 16842930, 16843126, 16843131, 16843362, 2130970052 };
    public static final int[] attrIds115 = { 16842960, 2130968886 };
    /**
     * attrIds116 has the same contents as attrIds8 but is a separate array object.
     */
    public static final int[] attrIds116 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] attrIds117 = { 16843161 };
    public static final int[] attrIds118 = { 2130969469 };
    public static final int[] attrIds119 = { 16843044, 16843045, 16843074, 2130970139, 2130970163, 2130970232, 2130970233, 2130970237, 2130970339, 2130970340, 2130970341, 2130970385, 2130970392, 2130970393 };
    public static final int[] attrIds120 = { 2130970406 };
    public static final int[] attrIds121 = { 16842754, 16842994, 16843087 };
    public static final int[] attrIds122 = { 2130970240, 2130970241, 2130970242, 2130970243, 2130970244, 2130970245, 2130970246, 2130970247, 2130970248, 2130970249, 2130970250, 2130970251, 2130970252, 2130970253, 2130970254, 2130970255, 2130970256, 2130970257, 2130970258, 2130970259, 2130970260, 2130970261, 2130970263, 2130970265, 2130970266, 2130970267 };
    /**
     * attrIds123 holds 16 entries at indices 0 to 15. Its named positions are 0 to 10, 12 and 14.
     */
    public static final int[] attrIds123 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969636, 2130969645, 2130970272, 2130970321 };
    public static final int[] attrIds124 = { 2130970316 };
    /**
     * attrIds125 holds 67 entries at indices 0 to 66, and attrIds125Slot66 reads its last value,
     * 2130970200.
     */
    public static final int[] attrIds125 = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969574, 2130969669, 2130969670, 2130969671, 2130969672, 2130969677, 2130969678, 2130969679, 2130969680, 2130970029, 2130970030, 2130970031, 2130970032, 2130970033, 2130970046, 2130970047, 2130970048, 2130970065, 2130970066, 2130970067, 2130970124, 2130970127, 2130970167, 2130970168, 2130970169, 2130970170, 2130970171, 2130970198, 2130970199, 2130970200 };
    public static final int[] attrIds126 = { 16842804, 2130969557, 2130969558 };
    /**
     * attrIds127 shares the run 2130968889 to 2130968894 with attrIds1. The run sits at positions
     * 5 to 10 here and at positions 3 to 8 in attrIds1.
     */
    public static final int[] attrIds127 = { 16842927, 16843072, 2130968747, 2130968828, 2130968829, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130969885, 2130969887, 2130969932, 2130969943, 2130969982, 2130969983, 2130970052, 2130970192, 2130970195, 2130970196, 2130970352, 2130970357, 2130970358, 2130970359, 2130970360, 2130970361, 2130970362, 2130970364, 2130970365 };
    public static final int[] attrIds128 = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968682 };
    public static final int[] attrIds129 = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840 };
    public static final int[] attrIds130 = { 16842960, 2130968672, 2130968883, 2130968884, 2130969532, 2130969792, 2130969972, 2130970034, 2130970166, 2130970394, 2130970396 };
    public static final int[] attrIds131 = { 2130968886, 2130970092, 2130970093, 2130970094, 2130970095 };
    public static final int[] attrIds132 = { 16842752, 16842970, 2130970015, 2130970019, 2130970326 };
    public static final int[] attrIds133 = { 16842964, 2130968682, 2130968683 };
    public static final int[] attrIds134 = { 16842948 };
    /**
     * attrIds135, the last array, holds three values below 17 million: 16842960, 16842994 and
     * 16842995.
     */
    public static final int[] attrIds135 = { 16842960, 16842994, 16842995 };
}
