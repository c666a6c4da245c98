/*
 * Holds two kinds of public static constants that are meant to be read together: int arrays, each
 * listing attribute identifiers for one named group, and int positions whose name prefix matches
 * an array and whose value selects one slot in it. For example, FlatProgress_7 holds 7, and
 * FlatProgress[7] is 2130968717, so code can name a slot without repeating the identifier. There
 * are no methods and no mutable fields of its own, so no call order applies; the arrays are built
 * once, when the class is initialized. A position and its array must change together, because
 * reordering an array changes which identifier each matching position selects.
 */
package app.resources2;

// Styleable attribute arrays, and the positions of single attributes inside those arrays.
public final class ResourceIds {
   /**
    * Every int constant here is a compile-time constant, so the Java compiler copies its value
    * into each class that reads it. A changed value therefore reaches callers only after they are
    * recompiled. The arrays further down are not copied this way, and callers read the shared
    * instance at run time. BottomNavigationView has 24 entries, at positions 0 to 23, so position
    * 20 reads 2130969616.
    */
   public static final int BottomNavigationView_20 = 20;
   /**
    * FloatingActionButton has two entries, so only 0 and 1 are valid positions: 0 reads 2130968859
    * and 1 reads 2130968862.
    */
   public static final int FloatingActionButton_0 = 0;
   /**
    * ExpandableTextView has ten entries, at positions 0 to 9. Position 6 counts 16843277,
    * 2130969007, 2130969008, 2130969009, 2130969010 and 2130969595 before it, and so reads
    * 2130969663.
    */
   public static final int ExpandableTextView_6 = 6;
   /**
    * FlatProgress has 72 entries, so its positions run from 0 to 71. Position 2 reads 16843039,
    * the third value in the array.
    */
   public static final int FlatProgress_2 = 2;
   /**
    * Counting in FlatProgress, positions 50 to 53 hold 2130969623 to 2130969626, so position 54
    * reads 2130969635 and position 55 reads 2130969636.
    */
   public static final int FlatProgress_54 = 54;
   /**
    * Position 21 of BottomNavigationView reads 2130969725. That same identifier sits at position
    * 60 of FlatProgress and position 8 of BaseImageView, so a position constant only has meaning
    * with the array that shares its prefix.
    */
   public static final int BottomNavigationView_21 = 21;
   public static final int FloatingActionButton_1 = 1;
   public static final int ExpandableTextView_7 = 7;
   public static final int FlatProgress_3 = 3;
   public static final int FlatProgress_55 = 55;
   /**
    * Position 23 is the last slot of the 24-entry BottomNavigationView and reads 2130969737.
    */
   public static final int BottomNavigationView_23 = 23;
   public static final int ExpandableTextView_8 = 8;
   public static final int FlatProgress_4 = 4;
   public static final int FlatProgress_56 = 56;
   /**
    * FloatingBox has three entries: 2130968860, 2130969491 and 2130969722. Position 0 reads the
    * first.
    */
   public static final int FloatingBox_0 = 0;
   public static final int ExpandableTextView_9 = 9;
   public static final int FlatProgress_5 = 5;
   public static final int FlatProgress_57 = 57;
   public static final int FloatingBox_1 = 1;
   /**
    * BasePrinter_Text9800 is a one-entry array holding 2130969276, so 0 is its only valid
    * position. It is a separate array from the 12-entry BasePrinter_Text, and its suffix is part
    * of the array name rather than a position.
    */
   public static final int BasePrinter_Text9800_0 = 0;
   public static final int FlatProgress_6 = 6;
   public static final int FlatProgress_58 = 58;
   public static final int FloatingBox_2 = 2;
   /**
    * PaddedView has ten entries. Position 0 reads 16843191. Its first four values, 16843191 to
    * 16843194, also fill positions 1 to 4 of stv_TextView_Variant, one slot later than here.
    */
   public static final int PaddedView_0 = 0;
   public static final int FlatProgress_7 = 7;
   public static final int FlatProgress_59 = 59;
   /**
    * Balloon_Top is its own 22-entry array, with positions 0 to 21. Position 0 reads 2130968656.
    * Its positions are unrelated to those of Balloon, Balloon_Left or Balloon_Start.
    */
   public static final int Balloon_Top_0 = 0;
   public static final int PaddedView_1 = 1;
   /**
    * BasePrinter_TextEx holds only 2130968696, so position 0 is its only valid index.
    */
   public static final int BasePrinter_TextEx_0 = 0;
   /**
    * divider_actual has 27 entries, and the positions declared for it cover 0 to 26. Position 0
    * reads 2130969834.
    */
   public static final int divider_actual_0 = 0;
   public static final int FlatProgress_8 = 8;
   /**
    * FlatProgress position 62 reads 2130969789. Positions 60 and 61 of the same array hold
    * 2130969725 and 2130969733.
    */
   public static final int FlatProgress_62 = 62;
   public static final int Balloon_Top_1 = 1;
   public static final int PaddedView_2 = 2;
   public static final int divider_actual_1 = 1;
   public static final int FlatProgress_9 = 9;
   public static final int FlatProgress_63 = 63;
   public static final int Balloon_Top_2 = 2;
   /**
    * DCodeDialogText has 42 entries, at positions 0 to 41. Position 0 reads 16842804.
    */
   public static final int DCodeDialogText_0 = 0;
   public static final int PaddedView_3 = 3;
   public static final int divider_actual_2 = 2;
   public static final int FlatProgress_10 = 10;
   public static final int FlatProgress_64 = 64;
   public static final int Balloon_Top_3 = 3;
   public static final int DCodeDialogText_1 = 1;
   public static final int PaddedView_4 = 4;
   public static final int divider_actual_3 = 3;
   public static final int FlatProgress_11 = 11;
   public static final int FlatProgress_65 = 65;
   public static final int Balloon_Top_4 = 4;
   public static final int DCodeDialogText_2 = 2;
   public static final int PaddedView_5 = 5;
   /**
    * BounceEx has ten entries, at positions 0 to 9. Position 0 reads 2130968976.
    */
   public static final int BounceEx_0 = 0;
   public static final int divider_actual_4 = 4;
   public static final int FlatProgress_12 = 12;
   public static final int FlatProgress_66 = 66;
   public static final int Balloon_Top_5 = 5;
   public static final int DCodeDialogText_3 = 3;
   public static final int PaddedView_6 = 6;
   public static final int BounceEx_1 = 1;
   public static final int divider_actual_5 = 5;
   public static final int FlatProgress_13 = 13;
   public static final int FlatProgress_67 = 67;
   public static final int Balloon_Top_6 = 6;
   public static final int DCodeDialogText_4 = 4;
   public static final int PaddedView_7 = 7;
   /**
    * UTextView has 35 entries, at positions 0 to 34. Position 0 reads 16842931, which is also the
    * only entry of Dimension and the first entry of ShimmerTextView.
    */
   public static final int UTextView_0 = 0;
   public static final int BounceEx_2 = 2;
   public static final int divider_actual_6 = 6;
   public static final int FlatProgress_14 = 14;
   public static final int FlatProgress_68 = 68;
   public static final int Balloon_Top_7 = 7;
   public static final int DCodeDialogText_5 = 5;
   public static final int PaddedView_8 = 8;
   public static final int UTextView_1 = 1;
   public static final int BounceEx_3 = 3;
   public static final int divider_actual_7 = 7;
   public static final int FlatProgress_15 = 15;
   public static final int FlatProgress_69 = 69;
   public static final int Balloon_Top_8 = 8;
   public static final int DCodeDialogText_6 = 6;
   public static final int PaddedView_9 = 9;
   public static final int UTextView_2 = 2;
   public static final int BounceEx_4 = 4;
   public static final int divider_actual_8 = 8;
   public static final int FlatProgress_16 = 16;
   public static final int FlatProgress_70 = 70;
   public static final int Balloon_Top_9 = 9;
   public static final int DCodeDialogText_7 = 7;
   /**
    * stv_StateRadioButton_Variant has six entries. Position 0 reads 16843296.
    */
   public static final int stv_StateRadioButton_Variant_0 = 0;
   public static final int UTextView_3 = 3;
   public static final int BounceEx_5 = 5;
   public static final int divider_actual_9 = 9;
   public static final int FlatProgress_17 = 17;
   /**
    * Position 71 is the last valid slot of FlatProgress and reads 2130969826. Any value of 72 or
    * more would throw ArrayIndexOutOfBoundsException when used as an index.
    */
   public static final int FlatProgress_71 = 71;
   public static final int Balloon_Top_10 = 10;
   public static final int DCodeDialogText_8 = 8;
   public static final int stv_StateRadioButton_Variant_1 = 1;
   public static final int UTextView_4 = 4;
   public static final int BounceEx_6 = 6;
   public static final int divider_actual_10 = 10;
   public static final int FlatProgress_18 = 18;
   public static final int Balloon_Top_11 = 11;
   public static final int DCodeDialogText_9 = 9;
   public static final int stv_StateRadioButton_Variant_2 = 2;
   /**
    * InputBubbleLayout has 11 entries, at positions 0 to 10. Position 0 reads 16843015.
    */
   public static final int InputBubbleLayout_0 = 0;
   public static final int UTextView_5 = 5;
   public static final int BounceEx_7 = 7;
   public static final int divider_actual_11 = 11;
   public static final int FlatProgress_19 = 19;
   /**
    * FlatProgress_Bar is a separate three-entry array. Its position 0 reads 16842804, while
    * FlatProgress position 0 reads 16842766, so pairing a position with the wrong prefix selects a
    * different identifier with no error.
    */
   public static final int FlatProgress_Bar_0 = 0;
   public static final int Balloon_Top_12 = 12;
   public static final int DCodeDialogText_10 = 10;
   public static final int stv_StateRadioButton_Variant_3 = 3;
   public static final int InputBubbleLayout_1 = 1;
   public static final int UTextView_6 = 6;
   public static final int BounceEx_8 = 8;
   public static final int divider_actual_12 = 12;
   public static final int FlatProgress_20 = 20;
   public static final int FlatProgress_Bar_1 = 1;
   public static final int Balloon_Top_13 = 13;
   public static final int DCodeDialogText_11 = 11;
   public static final int stv_StateRadioButton_Variant_4 = 4;
   public static final int InputBubbleLayout_2 = 2;
   public static final int UTextView_7 = 7;
   public static final int BounceEx_9 = 9;
   public static final int divider_actual_13 = 13;
   public static final int FlatProgress_21 = 21;
   public static final int FlatProgress_Bar_2 = 2;
   public static final int Balloon_Top_14 = 14;
   public static final int DCodeDialogText_12 = 12;
   public static final int stv_StateRadioButton_Variant_5 = 5;
   public static final int InputBubbleLayout_3 = 3;
   public static final int UTextView_8 = 8;
   public static final int divider_actual_14 = 14;
   public static final int FlatProgress_22 = 22;
   public static final int Balloon_Top_15 = 15;
   public static final int DCodeDialogText_13 = 13;
   /**
    * TextEditSimple holds 2130968689 and 2130968690. The one entry of TextViewAudio is the same
    * 2130968689, but it is a different array object.
    */
   public static final int TextEditSimple_0 = 0;
   public static final int InputBubbleLayout_4 = 4;
   public static final int UTextView_9 = 9;
   /**
    * BounceEx_LessonSelectView has 11 entries. Position 0 reads 2130968963.
    */
   public static final int BounceEx_LessonSelectView_0 = 0;
   public static final int divider_actual_15 = 15;
   public static final int FlatProgress_23 = 23;
   public static final int Balloon_Top_16 = 16;
   public static final int DCodeDialogText_14 = 14;
   public static final int TextEditSimple_1 = 1;
   /**
    * stv_TextView_Variant has 22 entries, at positions 0 to 21. Position 0 reads 16842964, the
    * same value found at position 0 of AppearanceTextVU.
    */
   public static final int stv_TextView_Variant_0 = 0;
   /**
    * In InputBubbleLayout the values run 16843015, 2130968770, 2130968772, 2130968774, 2130968775
    * and 2130968780 before position 6, so position 6 reads 2130968800.
    */
   public static final int InputBubbleLayout_6 = 6;
   public static final int UTextView_10 = 10;
   public static final int BounceEx_LessonSelectView_1 = 1;
   public static final int divider_actual_16 = 16;
   public static final int FlatProgress_24 = 24;
   public static final int Balloon_Top_17 = 17;
   public static final int DCodeDialogText_15 = 15;
   public static final int stv_TextView_Variant_1 = 1;
   public static final int InputBubbleLayout_7 = 7;
   public static final int UTextView_11 = 11;
   public static final int BounceEx_LessonSelectView_2 = 2;
   public static final int divider_actual_17 = 17;
   public static final int FlatProgress_25 = 25;
   public static final int Balloon_Top_18 = 18;
   public static final int DCodeDialogText_16 = 16;
   /**
    * TextView1 has 37 entries, at positions 0 to 36. Position 0 reads 16842766.
    */
   public static final int TextView1_0 = 0;
   public static final int stv_TextView_Variant_2 = 2;
   public static final int InputBubbleLayout_8 = 8;
   public static final int UTextView_12 = 12;
   public static final int BounceEx_LessonSelectView_3 = 3;
   public static final int divider_actual_18 = 18;
   public static final int FlatProgress_26 = 26;
   public static final int Balloon_Top_19 = 19;
   public static final int DCodeDialogText_17 = 17;
   public static final int TextView1_1 = 1;
   public static final int stv_TextView_Variant_3 = 3;
   public static final int InputBubbleLayout_9 = 9;
   public static final int UTextView_13 = 13;
   public static final int BounceEx_LessonSelectView_4 = 4;
   public static final int divider_actual_19 = 19;
   public static final int FlatProgress_27 = 27;
   public static final int Balloon_Top_20 = 20;
   public static final int DCodeDialogText_18 = 18;
   public static final int TextView1_2 = 2;
   public static final int stv_TextView_Variant_4 = 4;
   /**
    * Position 10 is the last slot of InputBubbleLayout and reads 2130970017. The one-entry
    * CornerImageView holds this same value.
    */
   public static final int InputBubbleLayout_10 = 10;
   public static final int UTextView_14 = 14;
   public static final int BounceEx_LessonSelectView_5 = 5;
   public static final int divider_actual_20 = 20;
   public static final int FlatProgress_28 = 28;
   public static final int Balloon_Top_21 = 21;
   public static final int DCodeDialogText_19 = 19;
   public static final int TextView1_3 = 3;
   public static final int stv_TextView_Variant_5 = 5;
   public static final int UTextView_15 = 15;
   public static final int BounceEx_LessonSelectView_6 = 6;
   public static final int divider_actual_21 = 21;
   public static final int FlatProgress_29 = 29;
   public static final int DCodeDialogText_20 = 20;
   public static final int TextView1_4 = 4;
   public static final int stv_TextView_Variant_6 = 6;
   public static final int UTextView_16 = 16;
   /**
    * In BounceEx_LessonSelectView, positions 7 and 8 hold 2130969725 and 2130969733, so position 9
    * reads 2130969809 and position 10 reads 2130969812.
    */
   public static final int BounceEx_LessonSelectView_9 = 9;
   public static final int divider_actual_22 = 22;
   public static final int FlatProgress_30 = 30;
   public static final int DCodeDialogText_21 = 21;
   public static final int TextView1_5 = 5;
   public static final int stv_TextView_Variant_7 = 7;
   public static final int UTextView_17 = 17;
   public static final int BounceEx_LessonSelectView_10 = 10;
   public static final int divider_actual_23 = 23;
   public static final int FlatProgress_31 = 31;
   public static final int DCodeDialogText_22 = 22;
   public static final int TextView1_6 = 6;
   public static final int stv_TextView_Variant_8 = 8;
   /**
    * utv_InputBubbleView holds 2130968780 and 2130970017. In InputBubbleLayout the same two values
    * sit at positions 5 and 10, so equal values do not mean equal positions.
    */
   public static final int utv_InputBubbleView_0 = 0;
   public static final int UTextView_18 = 18;
   public static final int divider_actual_24 = 24;
   public static final int FlatProgress_32 = 32;
   public static final int DCodeDialogText_23 = 23;
   public static final int TextView1_7 = 7;
   public static final int stv_TextView_Variant_9 = 9;
   public static final int utv_InputBubbleView_1 = 1;
   public static final int UTextView_19 = 19;
   /**
    * broccoliRootLayout has eight entries. Position 2 reads 16843840, and position 6 reads
    * 2130969725.
    */
   public static final int broccoliRootLayout_2 = 2;
   public static final int divider_actual_25 = 25;
   public static final int FlatProgress_33 = 33;
   /**
    * Position 0 of BottomNavigationView reads 16843039. The first three values of
    * broccoliRootLayout, 16843039, 16843040 and 16843840, match the first three here.
    */
   public static final int BottomNavigationView_0 = 0;
   public static final int DCodeDialogText_24 = 24;
   /**
    * Counting through TextView1, position 27 holds 2130969137, so position 28 reads 2130969212 and
    * position 29 reads 2130969248.
    */
   public static final int TextView1_28 = 28;
   public static final int stv_TextView_Variant_10 = 10;
   public static final int UTextView_20 = 20;
   public static final int broccoliRootLayout_3 = 3;
   public static final int divider_actual_26 = 26;
   public static final int FlatProgress_34 = 34;
   public static final int BottomNavigationView_1 = 1;
   public static final int DCodeDialogText_25 = 25;
   public static final int TextView1_29 = 29;
   public static final int stv_TextView_Variant_11 = 11;
   /**
    * utv_LabelCheckView holds only 2130969725 and 2130969733, a pair that also ends several arrays
    * declared further down.
    */
   public static final int utv_LabelCheckView_0 = 0;
   public static final int UTextView_21 = 21;
   public static final int broccoliRootLayout_4 = 4;
   public static final int FlatProgress_35 = 35;
   public static final int BottomNavigationView_2 = 2;
   public static final int DCodeDialogText_26 = 26;
   public static final int TextView1_30 = 30;
   public static final int stv_TextView_Variant_12 = 12;
   public static final int utv_LabelCheckView_1 = 1;
   public static final int UTextView_22 = 22;
   public static final int broccoliRootLayout_5 = 5;
   /**
    * Dot_Tips_AppearanceText has 16 entries. Position 0 reads 16842901.
    */
   public static final int Dot_Tips_AppearanceText_0 = 0;
   public static final int FlatProgress_36 = 36;
   public static final int BottomNavigationView_3 = 3;
   public static final int DCodeDialogText_27 = 27;
   public static final int TextView1_31 = 31;
   public static final int stv_TextView_Variant_13 = 13;
   public static final int UTextView_23 = 23;
   public static final int broccoliRootLayout_6 = 6;
   public static final int Dot_Tips_AppearanceText_1 = 1;
   public static final int FlatProgress_37 = 37;
   public static final int BottomNavigationView_4 = 4;
   public static final int DCodeDialogText_28 = 28;
   public static final int TextView1_32 = 32;
   public static final int stv_TextView_Variant_14 = 14;
   public static final int UTextView_24 = 24;
   public static final int Dot_Tips_AppearanceText_2 = 2;
   public static final int FlatProgress_38 = 38;
   /**
    * AppearanceTextVU has nine entries, at positions 0 to 8. Position 0 reads 16842964 and
    * position 3 reads 2130969062.
    */
   public static final int AppearanceTextVU_0 = 0;
   public static final int BottomNavigationView_5 = 5;
   public static final int DCodeDialogText_29 = 29;
   /**
    * In TextView1, position 35 reads 2130969745 and position 36, the last, reads 2130970015.
    */
   public static final int TextView1_35 = 35;
   public static final int stv_TextView_Variant_15 = 15;
   /**
    * utv_MsgView holds 16843958, 16844159 and 2130969437. utv_MsgView_Layout differs only at
    * position 0.
    */
   public static final int utv_MsgView_0 = 0;
   public static final int UTextView_25 = 25;
   public static final int Dot_Tips_AppearanceText_3 = 3;
   public static final int FlatProgress_39 = 39;
   public static final int AppearanceTextVU_1 = 1;
   public static final int BottomNavigationView_6 = 6;
   public static final int DCodeDialogText_30 = 30;
   public static final int TextView1_36 = 36;
   public static final int stv_TextView_Variant_16 = 16;
   public static final int utv_MsgView_1 = 1;
   public static final int UTextView_26 = 26;
   public static final int Dot_Tips_AppearanceText_4 = 4;
   public static final int FlatProgress_40 = 40;
   public static final int AppearanceTextVU_2 = 2;
   public static final int BottomNavigationView_7 = 7;
   public static final int DCodeDialogText_31 = 31;
   public static final int stv_TextView_Variant_19 = 19;
   public static final int utv_MsgView_2 = 2;
   public static final int UTextView_27 = 27;
   /**
    * BaseImageView has ten entries. Position 0 reads 16843039, and positions 8 and 9 read
    * 2130969725 and 2130969733.
    */
   public static final int BaseImageView_0 = 0;
   public static final int Dot_Tips_AppearanceText_5 = 5;
   public static final int FlatProgress_41 = 41;
   public static final int AppearanceTextVU_3 = 3;
   public static final int BottomNavigationView_8 = 8;
   public static final int DCodeDialogText_32 = 32;
   /**
    * TextViewAudio holds a single value, 2130968689, so only position 0 is valid.
    */
   public static final int TextViewAudio_0 = 0;
   public static final int stv_TextView_Variant_20 = 20;
   /**
    * In UTextView, position 29 holds 2130969733, so position 30 reads 2130969814.
    */
   public static final int UTextView_30 = 30;
   public static final int BaseImageView_1 = 1;
   public static final int Dot_Tips_AppearanceText_6 = 6;
   public static final int FlatProgress_42 = 42;
   public static final int AppearanceTextVU_4 = 4;
   public static final int BottomNavigationView_9 = 9;
   public static final int DCodeDialogText_33 = 33;
   public static final int stv_TextView_Variant_21 = 21;
   /**
    * utv_MsgView_Layout starts with 16842804 where utv_MsgView starts with 16843958. Positions 1
    * and 2 read the same 16844159 and 2130969437 in both arrays.
    */
   public static final int utv_MsgView_Layout_0 = 0;
   public static final int UTextView_31 = 31;
   public static final int BaseImageView_2 = 2;
   public static final int Dot_Tips_AppearanceText_7 = 7;
   public static final int FlatProgress_43 = 43;
   public static final int AppearanceTextVU_5 = 5;
   public static final int BottomNavigationView_10 = 10;
   public static final int DCodeDialogText_34 = 34;
   public static final int utv_MsgView_Layout_1 = 1;
   public static final int UTextView_32 = 32;
   public static final int BaseImageView_3 = 3;
   public static final int Dot_Tips_AppearanceText_8 = 8;
   public static final int FlatProgress_44 = 44;
   public static final int AppearanceTextVU_6 = 6;
   public static final int BottomNavigationView_11 = 11;
   public static final int DCodeDialogText_35 = 35;
   /**
    * textview_Variant has four entries. Position 0 reads 16842766, as does position 0 of
    * TextView1.
    */
   public static final int textview_Variant_0 = 0;
   public static final int utv_MsgView_Layout_2 = 2;
   public static final int UTextView_33 = 33;
   public static final int BaseImageView_4 = 4;
   public static final int Dot_Tips_AppearanceText_9 = 9;
   public static final int FlatProgress_45 = 45;
   public static final int AppearanceTextVU_7 = 7;
   public static final int BottomNavigationView_12 = 12;
   public static final int DCodeDialogText_36 = 36;
   public static final int textview_Variant_1 = 1;
   public static final int UTextView_34 = 34;
   public static final int BaseImageView_5 = 5;
   public static final int Dot_Tips_AppearanceText_10 = 10;
   public static final int FlatProgress_46 = 46;
   public static final int AppearanceTextVU_8 = 8;
   public static final int BottomNavigationView_13 = 13;
   public static final int DCodeDialogText_37 = 37;
   /**
    * VectorTextView has three entries. Position 0 reads 16843017 and position 2 reads 2130969194.
    */
   public static final int VectorTextView_0 = 0;
   public static final int textview_Variant_2 = 2;
   public static final int BaseImageView_6 = 6;
   /**
    * Dot_Tips_AppearanceText position 12 reads 2130969181, position 13 reads 2130969190 and
    * position 14 reads 2130969867.
    */
   public static final int Dot_Tips_AppearanceText_12 = 12;
   public static final int FlatProgress_47 = 47;
   public static final int BottomNavigationView_14 = 14;
   /**
    * Counting through DCodeDialogText, position 38 holds 2130968733, so position 39 reads
    * 2130969745. Position 40 reads 2130969912 and position 41 reads 2130969927.
    */
   public static final int DCodeDialogText_39 = 39;
   public static final int VectorTextView_1 = 1;
   public static final int textview_Variant_3 = 3;
   /**
    * utv_PhoneView has five entries. Position 0 reads 2130969456 and position 4 reads 2130969962.
    */
   public static final int utv_PhoneView_0 = 0;
   public static final int BaseImageView_7 = 7;
   public static final int Dot_Tips_AppearanceText_14 = 14;
   public static final int FlatProgress_48 = 48;
   public static final int BottomNavigationView_15 = 15;
   public static final int DCodeDialogText_40 = 40;
   public static final int VectorTextView_2 = 2;
   public static final int utv_PhoneView_1 = 1;
   public static final int BaseImageView_8 = 8;
   public static final int FlatProgress_49 = 49;
   /**
    * AppearanceTextVU_Circle holds 2130969429, 2130969430 and 2130969431. It is a separate array
    * from AppearanceTextVU.
    */
   public static final int AppearanceTextVU_Circle_0 = 0;
   public static final int BottomNavigationView_16 = 16;
   public static final int DCodeDialogText_41 = 41;
   /**
    * Position 1 of ExpandableTextView reads 2130969007, the first value after 16843277.
    */
   public static final int ExpandableTextView_1 = 1;
   public static final int utv_PhoneView_2 = 2;
   public static final int BaseImageView_9 = 9;
   /**
    * EndLessKProgress holds only 2130969917, so 0 is its only valid position.
    */
   public static final int EndLessKProgress_0 = 0;
   public static final int FlatProgress_50 = 50;
   public static final int AppearanceTextVU_Circle_1 = 1;
   public static final int BottomNavigationView_17 = 17;
   public static final int ExpandableTextView_2 = 2;
   public static final int utv_PhoneView_3 = 3;
   public static final int FlatProgress_51 = 51;
   public static final int AppearanceTextVU_Circle_2 = 2;
   public static final int BottomNavigationView_18 = 18;
   public static final int ExpandableTextView_3 = 3;
   public static final int utv_PhoneView_4 = 4;
   /**
    * Position 0 of FlatProgress reads 16842766.
    */
   public static final int FlatProgress_0 = 0;
   public static final int FlatProgress_52 = 52;
   public static final int BottomNavigationView_19 = 19;
   public static final int ExpandableTextView_4 = 4;
   /**
    * BadgeTextView holds only 2130969491, which is also position 1 of FloatingBox.
    */
   public static final int BadgeTextView_0 = 0;
   public static final int FlatProgress_1 = 1;
   /**
    * In FlatProgress, position 53 reads 2130969626, directly before 2130969635 at position 54.
    */
   public static final int FlatProgress_53 = 53;
   /**
    * CommonStyle holds 29 values in ascending order, so inserting one in the middle would shift
    * every later slot by one. Position 12 reads 2130969062, and its first two values match the
    * first two of TextAppearance.
    */
   public static final int[] CommonStyle = new int[]{
           2130968655, 2130968662, 2130968663, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130969003,
           2130969026, 2130969027, 2130969062, 2130969206, 2130969214, 2130969244, 2130969245, 2130969249, 2130969268, 2130969331,
           2130969455, 2130969590, 2130969645, 2130969653, 2130969654, 2130969819, 2130969823, 2130969961, 2130969975
   };
   /**
    * Dimension holds the single value 16842931, which is also at position 0 of ShimmerTextView,
    * UTextView and btn_UtvProgress_Text.
    */
   public static final int[] Dimension = new int[]{
           16842931
   };
   /**
    * Main holds the single value 16843071, the same value found at position 0 of DCodeDialogItem.
    */
   public static final int[] Main = new int[]{
           16843071
   };
   /**
    * SelectableTextViewStyle is empty. Any index into it throws ArrayIndexOutOfBoundsException,
    * and a lookup that walks it yields no entries. It is unrelated to the large SelectableTextView
    * array.
    */
   public static final int[] SelectableTextViewStyle = new int[0];
   /**
    * TextAppearance holds six values. 2130968655 and 2130968662 are shared with the start of
    * CommonStyle, and 2130969975 is its last.
    */
   public static final int[] TextAppearance = new int[]{
           2130968655, 2130968662, 2130968870, 2130969206, 2130969823, 2130969975
   };
   /**
    * Theme holds two values, 2130969090 and 2130969275.
    */
   public static final int[] Theme = new int[]{
           2130969090, 2130969275
   };
   /**
    * TextViewAppearance holds eight values, starting at 16842994.
    */
   public static final int[] TextViewAppearance = new int[]{
           16842994, 2130968773, 2130968776, 2130969444, 2130969445, 2130969586, 2130969749, 2130969767
   };
   /**
    * AppearanceText has the same six values, in the same order, as BottomNavigationBar. Each
    * declaration creates its own array, so a write into one does not show in the other.
    */
   public static final int[] AppearanceText = new int[]{
           16843036, 16843156, 16843157, 16843158, 16843532, 16843533
   };
   /**
    * AppearanceTextIcon holds 16842960 and 16843161. 16843161 is also the first entry of
    * AppearanceTextIconV and the only entry of BubbleLinearLayout.
    */
   public static final int[] AppearanceTextIcon = new int[]{
           16842960, 16843161
   };
   public static final int[] AppearanceTextIconV = new int[]{
           16843161, 16843849, 16843850, 16843851
   };
   /**
    * final fixes only the reference to each array; the elements can still be written, and every
    * holder of AppearanceTextVU sees the same nine-element instance.
    */
   public static final int[] AppearanceTextVU = new int[]{
           16842964, 16843919, 16844096, 2130969062, 2130969091, 2130969433, 2130969434, 2130969435, 2130969806
   };
   /**
    * AppearanceTextVU_Balloon holds four values, from 2130969797 to 2130969803.
    */
   public static final int[] AppearanceTextVU_Balloon = new int[]{
           2130969797, 2130969798, 2130969802, 2130969803
   };
   public static final int[] AppearanceTextVU_Circle = new int[]{
           2130969429, 2130969430, 2130969431
   };
   /**
    * AppearanceTextVU_Marquee is empty, so any position into it is out of range.
    */
   public static final int[] AppearanceTextVU_Marquee = new int[0];
   /**
    * AppearanceTextVU_PisenText holds four values, starting at 16843033.
    */
   public static final int[] AppearanceTextVU_PisenText = new int[]{
           16843033, 2130969786, 2130969958, 2130969959
   };
   /**
    * AppearanceTextVU_UIText holds four values, starting at 16843074.
    */
   public static final int[] AppearanceTextVU_UIText = new int[]{
           16843074, 2130969951, 2130969952, 2130969953
   };
   /**
    * Balloon holds seven values. Position 0 reads 16842804, the same value found at position 0 of
    * Balloon_Left, DCodeDialogText and BaseBadge.
    */
   public static final int[] Balloon = new int[]{
           16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
   };
   /**
    * Balloon_Left holds 22 values, at positions 0 to 21. Its last four, 2130969181, 2130969190,
    * 2130969867 and 2130969922, also end Dot_Tips_AppearanceText.
    */
   public static final int[] Balloon_Left = new int[]{
           16842804, 2130968648, 2130968649, 2130968650, 2130968651, 2130968652, 2130969043, 2130969044, 2130969045, 2130969046,
           2130969048, 2130969049, 2130969050, 2130969051, 2130969066, 2130969144, 2130969181, 2130969190, 2130969358, 2130969437,
           2130969867, 2130969922
   };
   /**
    * Balloon_Start is the largest array here, with 127 ascending values. Position 0 reads 16842839
    * and position 126 reads 2130970046.
    */
   public static final int[] Balloon_Start = new int[]{
           16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
           2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596,
           2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
           2130968607, 2130968608, 2130968609, 2130968610, 2130968614, 2130968622, 2130968623, 2130968624, 2130968625, 2130968646,
           2130968710, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968778, 2130968779, 2130968805, 2130968816,
           2130968883, 2130968884, 2130968886, 2130968888, 2130968889, 2130968890, 2130968891, 2130968916, 2130968918, 2130968941,
           2130968972, 2130969022, 2130969023, 2130969024, 2130969029, 2130969034, 2130969055, 2130969056, 2130969059, 2130969060,
           2130969061, 2130969244, 2130969262, 2130969440, 2130969441, 2130969442, 2130969443, 2130969446, 2130969447, 2130969448,
           2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969617, 2130969619, 2130969620, 2130969644,
           2130969646, 2130969662, 2130969664, 2130969665, 2130969666, 2130969717, 2130969718, 2130969719, 2130969720, 2130969778,
           2130969779, 2130969832, 2130969890, 2130969892, 2130969893, 2130969894, 2130969896, 2130969897, 2130969898, 2130969899,
           2130969910, 2130969911, 2130969978, 2130969979, 2130969981, 2130969982, 2130970023, 2130970037, 2130970038, 2130970039,
           2130970040, 2130970041, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046
   };
   /**
    * Balloon_Top's 22 values end with 2130970021 and 2130970022, at positions 20 and 21.
    */
   public static final int[] Balloon_Top = new int[]{
           2130968656, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968672, 2130968673, 2130968674, 2130968675,
           2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130969246, 2130969247, 2130969511, 2130969596, 2130969598,
           2130970021, 2130970022
   };
   /**
    * BottomBar holds nine values, starting at 16843065.
    */
   public static final int[] BottomBar = new int[]{
           16843065, 2130969211, 2130969269, 2130969527, 2130969739, 2130969742, 2130969991, 2130969994, 2130969999
   };
   /**
    * BottomBarTab holds 17 values, at positions 0 to 16. Position 2 reads 2130969062.
    */
   public static final int[] BottomBarTab = new int[]{
           2130968620, 2130968664, 2130969062, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115,
           2130969215, 2130969523, 2130969589, 2130969610, 2130969612, 2130969613, 2130969683
   };
   /**
    * BottomNavigationItem holds three values: 16843072, 2130968947 and 2130969325.
    */
   public static final int[] BottomNavigationItem = new int[]{
           16843072, 2130968947, 2130969325
   };
   /**
    * BottomNavigationView holds 24 values. The position constants declared for it range from 0 to
    * 23, all within its length.
    */
   public static final int[] BottomNavigationView = new int[]{
           16843039, 16843040, 16843840, 2130968664, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968697,
           2130968698, 2130968699, 2130968700, 2130969197, 2130969460, 2130969461, 2130969462, 2130969610, 2130969612, 2130969613,
           2130969616, 2130969725, 2130969733, 2130969737
   };
   /**
    * Button1 holds the single value 2130968627.
    */
   public static final int[] Button1 = new int[]{
           2130968627
   };
   /**
    * DCodeDialogButton holds two values, 2130969661 and 2130969736.
    */
   public static final int[] DCodeDialogButton = new int[]{
           2130969661, 2130969736
   };
   /**
    * DCodeDialogItem holds 13 values, starting with 16843071 and 16843072.
    */
   public static final int[] DCodeDialogItem = new int[]{
           16843071, 16843072, 2130968782, 2130968783, 2130968784, 2130968786, 2130968787, 2130968788, 2130968963, 2130968964,
           2130968966, 2130968967, 2130968969
   };
   /**
    * DCodeDialogMain holds four values, starting at 16843016.
    */
   public static final int[] DCodeDialogMain = new int[]{
           16843016, 2130968802, 2130968803, 2130968804
   };
   /**
    * DCodeDialogText holds 42 values, in ascending order, at positions 0 to 41. The first seven
    * are 16842804 to 16843237; the values from 2130968808 up begin at position 7.
    */
   public static final int[] DCodeDialogText = new int[]{
           16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968808, 2130968809, 2130968813, 2130968814,
           2130968817, 2130968818, 2130968819, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827,
           2130968832, 2130968833, 2130968834, 2130968836, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868,
           2130968869, 2130969078, 2130969212, 2130969250, 2130969254, 2130969687, 2130969725, 2130969733, 2130969745, 2130969912,
           2130969927
   };
   /**
    * DCodeDialogText_ExpandableTextView holds seven values. It does not share positions with
    * DCodeDialogText.
    */
   public static final int[] DCodeDialogText_ExpandableTextView = new int[]{
           2130968807, 2130968828, 2130968829, 2130968830, 2130969721, 2130969768, 2130969769
   };
   /**
    * DCodeDialogText_Line holds three values: 2130969270, 2130969272 and 2130969274.
    */
   public static final int[] DCodeDialogText_Line = new int[]{
           2130969270, 2130969272, 2130969274
   };
   /**
    * FloatingActionButton is the two-entry array read by FloatingActionButton_0 and
    * FloatingActionButton_1.
    */
   public static final int[] FloatingActionButton = new int[]{
           2130968859, 2130968862
   };
   /**
    * FloatingBox is the three-entry array read by positions 0 to 2.
    */
   public static final int[] FloatingBox = new int[]{
           2130968860, 2130969491, 2130969722
   };
   /**
    * LBChecker holds 24 values, at positions 0 to 23, starting at 2130968874.
    */
   public static final int[] LBChecker = new int[]{
           2130968874, 2130968875, 2130968876, 2130968970, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098,
           2130969099, 2130969100, 2130969108, 2130969192, 2130969514, 2130969706, 2130969708, 2130969807, 2130969961, 2130969963,
           2130969964, 2130969971, 2130969974, 2130969977
   };
   /**
    * MarqueeTextView holds two values, 2130969367 and 2130969368.
    */
   public static final int[] MarqueeTextView = new int[]{
           2130969367, 2130969368
   };
   /**
    * MixedUtv2 holds five values. Its first, 16843173, is also the first value of RadarFragment.
    */
   public static final int[] MixedUtv2 = new int[]{
           16843173, 16843551, 16844359, 2130968628, 2130969354
   };
   /**
    * MixedUtv3 holds four values: 16843015, 2130968770, 2130968780 and 2130968781.
    */
   public static final int[] MixedUtv3 = new int[]{
           16843015, 2130968770, 2130968780, 2130968781
   };
   /**
    * MixedUtvTextView begins with 16842948 and ends with 2130970028. It shares long runs of values
    * with SelectableTextView, but the runs start at different positions, so positions cannot be
    * carried from one array to the other.
    */
   public static final int[] MixedUtvTextView = new int[]{
           16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
           16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
           16843702, 16843770, 16843840, 2130968632, 2130968635, 2130968686, 2130968687, 2130968688, 2130968801, 2130968952, 2130968953,
           2130969042, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
           2130969170, 2130969171, 2130969172, 2130969173, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969199,
           2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378,
           2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388,
           2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
           2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408,
           2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969416, 2130969417, 2130969418, 2130969419,
           2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969427, 2130969432, 2130969580, 2130969581, 2130969627,
           2130969634, 2130969642, 2130969656, 2130969657, 2130969658, 2130970002, 2130970004, 2130970006, 2130970028
   };
   /**
    * MixedUtv_Background begins with 16842948, as MixedUtvTextView does, but position 1 here reads
    * 16842965 instead of 16842960, so the two arrays diverge from the second slot on.
    */
   public static final int[] MixedUtv_Background = new int[]{
           16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000,
           16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091,
           16844092, 2130968686, 2130968687, 2130968688, 2130968801, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856,
           2130968949, 2130968952, 2130968953, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
           2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969175, 2130969176, 2130969177, 2130969178,
           2130969179, 2130969199, 2130969361, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375,
           2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385,
           2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395,
           2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405,
           2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969416,
           2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969427, 2130969428,
           2130969432
   };
   /**
    * NumberProgressBar holds two values, 2130968955 and 2130969638.
    */
   public static final int[] NumberProgressBar = new int[]{
           2130968955, 2130969638
   };
   /**
    * SelectableTextView begins with 16842948 and ends with 2130970006. It is the non-empty
    * counterpart listed separately from SelectableTextViewStyle.
    */
   public static final int[] SelectableTextView = new int[]{
           16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
           16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
           16843560, 16843701, 16843702, 16843770, 16843840, 2130968632, 2130968635, 2130968686, 2130968687, 2130968688, 2130968801,
           2130968948, 2130968952, 2130968953, 2130969020, 2130969042, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165,
           2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969175, 2130969176,
           2130969177, 2130969178, 2130969179, 2130969199, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374,
           2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384,
           2130969385, 2130969386, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395,
           2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405,
           2130969406, 2130969407, 2130969408, 2130969409, 2130969411, 2130969412, 2130969413, 2130969414, 2130969416, 2130969417,
           2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969427, 2130969432, 2130969580,
           2130969581, 2130969627, 2130969634, 2130969642, 2130969658, 2130970004, 2130970006
   };
   /**
    * SelectableTextView_ActiveBox holds two values, 2130969353 and 2130969805.
    */
   public static final int[] SelectableTextView_ActiveBox = new int[]{
           2130969353, 2130969805
   };
   /**
    * ShimmerTextView holds seven values. Position 0 reads 16842931.
    */
   public static final int[] ShimmerTextView = new int[]{
           16842931, 2130969364, 2130969365, 2130969366, 2130969415, 2130969425, 2130969426
   };
   /**
    * SmartLabelTextView holds 11 values, from 2130968644 to 2130969525.
    */
   public static final int[] SmartLabelTextView = new int[]{
           2130968644, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969004, 2130969005, 2130969006, 2130969525
   };
   /**
    * StateButton holds eight values, starting at 2130968641.
    */
   public static final int[] StateButton = new int[]{
           2130968641, 2130968642, 2130968682, 2130968882, 2130969047, 2130969196, 2130969777, 2130969933
   };
   /**
    * StateTextView holds only 2130969062. That value sits at position 12 of CommonStyle and
    * position 3 of AppearanceTextVU.
    */
   public static final int[] StateTextView = new int[]{
           2130969062
   };
   /**
    * TextEditMemCache holds seven values. Position 1 reads 2130969062.
    */
   public static final int[] TextEditMemCache = new int[]{
           2130968873, 2130969062, 2130969101, 2130969102, 2130969212, 2130969745, 2130969759
   };
   /**
    * TextEditSimple is the two-entry array read by TextEditSimple_0 and TextEditSimple_1.
    */
   public static final int[] TextEditSimple = new int[]{
           2130968689, 2130968690
   };
   /**
    * TextView1 holds 37 values. Positions 6 to 27 run without gaps from 2130969116 to 2130969137,
    * so position k in that span reads 2130969110 plus k; for example, position 10 reads
    * 2130969120.
    */
   public static final int[] TextView1 = new int[]{
           16842766, 2130968664, 2130968665, 2130968709, 2130969062, 2130969078, 2130969116, 2130969117, 2130969118, 2130969119,
           2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
           2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969212, 2130969248,
           2130969513, 2130969652, 2130969687, 2130969725, 2130969733, 2130969745, 2130970015
   };
   /**
    * TextViewAudio holds one value, the same as position 0 of TextEditSimple.
    */
   public static final int[] TextViewAudio = new int[]{
           2130968689
   };
   /**
    * TranslateAnim holds two values, 2130969342 and 2130969438.
    */
   public static final int[] TranslateAnim = new int[]{
           2130969342, 2130969438
   };
   /**
    * TypefaceSpanTextView holds seven consecutive values, so position k reads 2130969182 plus k;
    * position 6 reads 2130969188.
    */
   public static final int[] TypefaceSpanTextView = new int[]{
           2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188
   };
   /**
    * UELTextView holds ten values, starting at 16844082.
    */
   public static final int[] UELTextView = new int[]{
           16844082, 16844083, 16844095, 16844143, 16844144, 2130969180, 2130969189, 2130969190, 2130969191, 2130970011
   };
   /**
    * VectorTextView is the three-entry array read by positions 0 to 2.
    */
   public static final int[] VectorTextView = new int[]{
           16843017, 16843264, 2130969194
   };
   /**
    * Widget_PageIndicator holds 16842755, 16842960 and 16842961. CircleProgressBar holds its first
    * and third values, so 16842961 is at position 2 here but at position 1 there.
    */
   public static final int[] Widget_PageIndicator = new int[]{
           16842755, 16842960, 16842961
   };
   public static final int[] CircleProgressBar = new int[]{
           16842755, 16842961
   };
   /**
    * LineProgressBar holds 12 values, from 16843165 to 16844051.
    */
   public static final int[] LineProgressBar = new int[]{
           16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
   };
   /**
    * RadarFragment holds two values, 16843173 and 16844052.
    */
   public static final int[] RadarFragment = new int[]{
           16843173, 16844052
   };
   /**
    * CustomTabLayout holds 14 values, starting at 2130968631.
    */
   public static final int[] CustomTabLayout = new int[]{
           2130968631, 2130968702, 2130968728, 2130968971, 2130968994, 2130969263, 2130969264, 2130969265, 2130969266, 2130969608,
           2130969701, 2130969702, 2130969703, 2130970030
   };
   /**
    * CustomTabLayout_Background holds seven values. Four of them, 2130969610, 2130969612,
    * 2130969613 and 2130969616, also fill positions 17 to 20 of BottomNavigationView.
    */
   public static final int[] CustomTabLayout_Background = new int[]{
           2130969460, 2130969461, 2130969462, 2130969610, 2130969612, 2130969613, 2130969616
   };
   /**
    * btn_MixedUtv holds 19 values. Its first twelve run from 16843551 to 16843840.
    */
   public static final int[] btn_MixedUtv = new int[]{
           16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840,
           2130968996, 2130969195, 2130969580, 2130969582, 2130970002, 2130970004, 2130970006
   };
   /**
    * btn_MixedUtvBoolean and btn_MixedUtvNumber each hold 21 values and agree at positions 0 to
    * 15. At position 16, btn_MixedUtvBoolean reads 2130970032 while btn_MixedUtvNumber reads
    * 2130970031.
    */
   public static final int[] btn_MixedUtvBoolean = new int[]{
           16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968996,
           2130969195, 2130969580, 2130969582, 2130970004, 2130970006, 2130970032, 2130970033, 2130970034, 2130970035, 2130970036
   };
   /**
    * btn_MixedUtvEx holds 12 values, from 2130968996 to 2130970004.
    */
   public static final int[] btn_MixedUtvEx = new int[]{
           2130968996, 2130969042, 2130969195, 2130969351, 2130969582, 2130969627, 2130969629, 2130969630, 2130969631, 2130969632,
           2130969770, 2130970004
   };
   /**
    * btn_MixedUtvNumber ends with 2130970035 at position 20, while btn_MixedUtvBoolean ends with
    * 2130970036.
    */
   public static final int[] btn_MixedUtvNumber = new int[]{
           16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968996,
           2130969195, 2130969580, 2130969582, 2130970004, 2130970006, 2130970031, 2130970032, 2130970033, 2130970034, 2130970035
   };
   /**
    * btn_MixedUtv_ActiveBox holds 13 values, starting at 2130969195.
    */
   public static final int[] btn_MixedUtv_ActiveBox = new int[]{
           2130969195, 2130969582, 2130969583, 2130969584, 2130969599, 2130969601, 2130969602, 2130970008, 2130970009, 2130970010,
           2130970025, 2130970026, 2130970027
   };
   /**
    * btn_MixedUtv_Background begins with 16842948 and ends with 2130969531.
    */
   public static final int[] btn_MixedUtv_Background = new int[]{
           16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968686, 2130968687,
           2130968688, 2130968801, 2130968952, 2130968953, 2130969199, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373,
           2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383,
           2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393,
           2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969404,
           2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414,
           2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969427,
           2130969432, 2130969512, 2130969517, 2130969526, 2130969531
   };
   /**
    * btn_UtvProgress holds nine values, starting at 16842927.
    */
   public static final int[] btn_UtvProgress = new int[]{
           16842927, 16842948, 16843046, 16843047, 16843048, 2130969027, 2130969032, 2130969521, 2130969743
   };
   /**
    * btn_UtvProgress_Text holds four values: 16842931, 16842996, 16842997 and 16843137.
    */
   public static final int[] btn_UtvProgress_Text = new int[]{
           16842931, 16842996, 16842997, 16843137
   };
   /**
    * layout_behavior holds two values, 2130969267 and 2130969271.
    */
   public static final int[] layout_behavior = new int[]{
           2130969267, 2130969271
   };
   /**
    * mtrl_appbar_layout_behavior holds two values, 16843436 and 16843437.
    */
   public static final int[] mtrl_appbar_layout_behavior = new int[]{
           16843436, 16843437
   };
   /**
    * mtrl_scale_item holds four consecutive values, from 2130968657 to 2130968660.
    */
   public static final int[] mtrl_scale_item = new int[]{
           2130968657, 2130968658, 2130968659, 2130968660
   };
   /**
    * mtrl_scale_text holds six consecutive values, from 2130969463 to 2130969468.
    */
   public static final int[] mtrl_scale_text = new int[]{
           2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468
   };
   /**
    * stv_StateRadioButton_Variant holds six values, at positions 0 to 5. Position 5 reads
    * 2130969766.
    */
   public static final int[] stv_StateRadioButton_Variant = new int[]{
           16843296, 16843916, 2130969763, 2130969764, 2130969765, 2130969766
   };
   /**
    * stv_TextView_Variant holds 22 values. Position 19 reads 2130969809, position 20 reads
    * 2130969812 and position 21 reads 2130969976.
    */
   public static final int[] stv_TextView_Variant = new int[]{
           16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968664, 2130968665, 2130968981, 2130969062,
           2130969249, 2130969251, 2130969252, 2130969253, 2130969255, 2130969256, 2130969687, 2130969725, 2130969733, 2130969809,
           2130969812, 2130969976
   };
   /**
    * textview_Variant holds four values: 16842766, 2130968806, 2130969721 and 2130969769.
    */
   public static final int[] textview_Variant = new int[]{
           16842766, 2130968806, 2130969721, 2130969769
   };
   /**
    * ExpandableTextView holds ten values. Position 9, the last, reads 2130970049.
    */
   public static final int[] ExpandableTextView = new int[]{
           16843277, 2130969007, 2130969008, 2130969009, 2130969010, 2130969595, 2130969663, 2130970047, 2130970048, 2130970049
   };
   /**
    * PaddedView holds ten values. Position 9 reads 2130969348, the same value found at position 25
    * of UTextView.
    */
   public static final int[] PaddedView = new int[]{
           16843191, 16843192, 16843193, 16843194, 2130969323, 2130969335, 2130969336, 2130969343, 2130969344, 2130969348
   };
   /**
    * stv_Label_Variant holds 13 values, starting at 16843237.
    */
   public static final int[] stv_Label_Variant = new int[]{
           16843237, 2130968785, 2130968808, 2130968810, 2130968811, 2130968812, 2130968813, 2130969687, 2130969725,
           2130969733, 2130969799, 2130969809, 2130969812
   };
   /**
    * InputBubbleLayout holds 11 values, all covered by the positions declared for it, 0 to 10.
    */
   public static final int[] InputBubbleLayout = new int[]{
           16843015, 2130968770, 2130968772, 2130968774, 2130968775, 2130968780, 2130968800, 2130968815, 2130969080, 2130969087,
           2130970017
   };
   /**
    * utv1 holds two values, 2130969800 and 2130969801.
    */
   public static final int[] utv1 = new int[]{
           2130969800, 2130969801
   };
   /**
    * utv2 holds five values, starting at 2130969028.
    */
   public static final int[] utv2 = new int[]{
           2130969028, 2130969030, 2130969031, 2130969033, 2130969359
   };
   /**
    * utv_InputBubbleView is the two-entry array read by positions 0 and 1.
    */
   public static final int[] utv_InputBubbleView = new int[]{
           2130968780, 2130970017
   };
   /**
    * utv_LabelCheckView holds 2130969725 and 2130969733, the same pair found at positions 60 and
    * 61 of FlatProgress.
    */
   public static final int[] utv_LabelCheckView = new int[]{
           2130969725, 2130969733
   };
   /**
    * utv_MsgCode holds six values, starting at 2130969939.
    */
   public static final int[] utv_MsgCode = new int[]{
           2130969939, 2130969940, 2130969941, 2130969995, 2130969996, 2130969997
   };
   /**
    * utv_MsgView holds three values, read by positions 0 to 2.
    */
   public static final int[] utv_MsgView = new int[]{
           16843958, 16844159, 2130969437
   };
   public static final int[] utv_MsgView_Layout = new int[]{
           16842804, 16844159, 2130969437
   };
   /**
    * utv_RatingBar holds two values, 2130968861 and 2130969352.
    */
   public static final int[] utv_RatingBar = new int[]{
           2130968861, 2130969352
   };
   /**
    * utv_PhoneView holds five values, read by positions 0 to 4.
    */
   public static final int[] utv_PhoneView = new int[]{
           2130969456, 2130969458, 2130969589, 2130969820, 2130969962
   };
   /**
    * utv_TV holds six values, starting with 16842766 and 16842960.
    */
   public static final int[] utv_TV = new int[]{
           16842766, 16842960, 16843156, 16843230, 16843231, 16843232
   };
   /**
    * NutvTV holds 23 values, at positions 0 to 22, starting at 16842754.
    */
   public static final int[] NutvTV = new int[]{
           16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237,
           16843375, 2130968591, 2130968611, 2130968613, 2130968630, 2130968956, 2130969255, 2130969256, 2130969597, 2130969740,
           2130969984
   };
   /**
    * NutvTV_ET holds nine values. Position 0 reads 16842926.
    */
   public static final int[] NutvTV_ET = new int[]{
           16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969651, 2130969813
   };
   /**
    * PublicTabLayout holds six consecutive values, from 2130969534 to 2130969539.
    */
   public static final int[] PublicTabLayout = new int[]{
           2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539
   };
   /**
    * RayMarqueeView holds ten values, starting at 2130968632 and ending at 2130970004.
    */
   public static final int[] RayMarqueeView = new int[]{
           2130968632, 2130968635, 2130969042, 2130969579, 2130969581, 2130969627, 2130969656, 2130969657, 2130969658, 2130970004
   };
   /**
    * Slide holds two values, 2130969600 and 2130969603.
    */
   public static final int[] Slide = new int[]{
           2130969600, 2130969603
   };
   /**
    * SpringView holds six values, starting at 2130968639.
    */
   public static final int[] SpringView = new int[]{
           2130968639, 2130968995, 2130969361, 2130969540, 2130969580, 2130969746
   };
   /**
    * TabLayout holds two values, 2130969011 and 2130969362.
    */
   public static final int[] TabLayout = new int[]{
           2130969011, 2130969362
   };
   /**
    * TabLayout_Platform holds three values, from 2130969864 to 2130969866.
    */
   public static final int[] TabLayout_Platform = new int[]{
           2130969864, 2130969865, 2130969866
   };
   /**
    * TabLayout_Tab holds five values, starting at 16843093.
    */
   public static final int[] TabLayout_Tab = new int[]{
           16843093, 16843097, 16843173, 2130969459, 2130969725
   };
   /**
    * TabLayout_Tab2 holds 14 values, starting at 2130968664.
    */
   public static final int[] TabLayout_Tab2 = new int[]{
           2130968664, 2130969062, 2130969321, 2130969322, 2130969327, 2130969328, 2130969332, 2130969333, 2130969334, 2130969346,
           2130969347, 2130969348, 2130969357, 2130969522
   };
   /**
    * TrafficLights holds five values, starting at 2130969205.
    */
   public static final int[] TrafficLights = new int[]{
           2130969205, 2130969330, 2130969524, 2130969610, 2130969616
   };
   /**
    * UTextView holds 35 values. Its position constants run from 0 to 34, and position 34 reads
    * 2130969985.
    */
   public static final int[] UTextView = new int[]{
           16842931, 16842964, 16842973, 16843039, 2130968712, 2130969030, 2130969031, 2130969053, 2130969062, 2130969205,
           2130969322, 2130969324, 2130969326, 2130969327, 2130969328, 2130969329, 2130969334, 2130969335, 2130969336, 2130969337,
           2130969338, 2130969339, 2130969340, 2130969341, 2130969345, 2130969348, 2130969349, 2130969522, 2130969725, 2130969733,
           2130969814, 2130969815, 2130969816, 2130969817, 2130969985
   };
   /**
    * ad_recycler holds two values, 2130968858 and 2130969863.
    */
   public static final int[] ad_recycler = new int[]{
           2130968858, 2130969863
   };
   /**
    * ad_text_image holds 19 values, starting at 2130968645.
    */
   public static final int[] ad_text_image = new int[]{
           2130968645, 2130969038, 2130969039, 2130969040, 2130969436, 2130969508, 2130969516, 2130969585, 2130969593,
           2130969605, 2130969700, 2130969781, 2130969782, 2130969783, 2130969784, 2130969785, 2130969986, 2130969987, 2130969988
   };
   /**
    * ADImageView holds three values: 16843126, 16843465 and 2130969607.
    */
   public static final int[] ADImageView = new int[]{
           16843126, 16843465, 2130969607
   };
   /**
    * animated_state_list_drawable holds the single value 2130969796.
    */
   public static final int[] animated_state_list_drawable = new int[]{
           2130969796
   };
   /**
    * app_bar_parallax_imageview holds five values, starting at 16842972.
    */
   public static final int[] app_bar_parallax_imageview = new int[]{
           16842972, 16843551, 2130969403, 2130969580, 2130970028
   };
   /**
    * BadgeTextView holds one value, read by BadgeTextView_0.
    */
   public static final int[] BadgeTextView = new int[]{
           2130969491
   };
   /**
    * bar_user holds two values, 2130969528 and 2130970020.
    */
   public static final int[] bar_user = new int[]{
           2130969528, 2130970020
   };
   /**
    * BaseMarqueeTextView holds two values, 2130969609 and 2130969615.
    */
   public static final int[] BaseMarqueeTextView = new int[]{
           2130969609, 2130969615
   };
   /**
    * BasePrinter_Text holds 12 values, starting at 16842948.
    */
   public static final int[] BasePrinter_Text = new int[]{
           16842948, 16842987, 16842993, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969363, 2130969686,
           2130969776, 2130969787
   };
   /**
    * BasePrinter_Text9800 is the one-entry array read by BasePrinter_Text9800_0.
    */
   public static final int[] BasePrinter_Text9800 = new int[]{
           2130969276
   };
   /**
    * BasePrinter_TextEx is the one-entry array read by BasePrinter_TextEx_0.
    */
   public static final int[] BasePrinter_TextEx = new int[]{
           2130968696
   };
   /**
    * BaloonOptions holds 12 values, starting at 16842804.
    */
   public static final int[] BaloonOptions = new int[]{
           16842804, 16843087, 16843088, 2130969012, 2130969014, 2130969062, 2130969193, 2130969213, 2130969589, 2130969809,
           2130969812, 2130969960
   };
   /**
    * BaseBadge holds 27 values, at positions 0 to 26, starting at 16842804.
    */
   public static final int[] BaseBadge = new int[]{
           16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968633, 2130968634, 2130968647, 2130968863,
           2130968946, 2130969013, 2130969198, 2130969205, 2130969213, 2130969257, 2130969360, 2130969659, 2130969660, 2130969714,
           2130969715, 2130969716, 2130969818, 2130969827, 2130970016, 2130970029
   };
   /**
    * BounceEx holds ten values, read by positions 0 to 9. Position 9 reads 2130968986.
    */
   public static final int[] BounceEx = new int[]{
           2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986
   };
   /**
    * BounceEx_LessonSelectView holds 11 values, starting with seven consecutive values from
    * 2130968963 to 2130968969.
    */
   public static final int[] BounceEx_LessonSelectView = new int[]{
           2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130969725, 2130969733,
           2130969809, 2130969812
   };
   /**
    * broccoliRootLayout holds eight values. Position 7, the last, reads 2130969733.
    */
   public static final int[] broccoliRootLayout = new int[]{
           16843039, 16843040, 16843840, 2130968664, 2130968691, 2130968975, 2130969725, 2130969733
   };
   /**
    * BaseCheckView holds 25 values, starting at 16842766.
    */
   public static final int[] BaseCheckView = new int[]{
           16842766, 16842788, 16843078, 16843486, 16843487, 2130969200, 2130969201, 2130969355, 2130969356, 2130969530,
           2130969936, 2130969937, 2130969942, 2130969943, 2130969944, 2130969948, 2130969949, 2130969950, 2130969954, 2130969955,
           2130969956, 2130969991, 2130969992, 2130969993, 2130969998
   };
   /**
    * BaseFragmentTabHost holds three consecutive values, from 2130969773 to 2130969775.
    */
   public static final int[] BaseFragmentTabHost = new int[]{
           2130969773, 2130969774, 2130969775
   };
   /**
    * BaseImageView holds ten values, read by positions 0 to 9.
    */
   public static final int[] BaseImageView = new int[]{
           16843039, 2130968612, 2130968636, 2130968661, 2130968664, 2130968665, 2130969062, 2130969509, 2130969725, 2130969733
   };
   /**
    * bgaBadge_DTextView holds five values, starting at 16842930.
    */
   public static final int[] bgaBadge_DTextView = new int[]{
           16842930, 16843126, 16843131, 16843362, 2130969645
   };
   /**
    * bgaBadge_DTextView_RoundRect holds two values. Its second, 2130968954, is also position 0 of
    * ImgView.
    */
   public static final int[] bgaBadge_DTextView_RoundRect = new int[]{
           16842960, 2130968954
   };
   /**
    * BottomNavigationBar holds the same six values as AppearanceText, in its own array instance.
    */
   public static final int[] BottomNavigationBar = new int[]{
           16843036, 16843156, 16843157, 16843158, 16843532, 16843533
   };
   /**
    * BubbleLinearLayout holds the single value 16843161.
    */
   public static final int[] BubbleLinearLayout = new int[]{
           16843161
   };
   /**
    * CalendarTextView holds the single value 2130969015.
    */
   public static final int[] CalendarTextView = new int[]{
           2130969015
   };
   /**
    * CommonButtonArls holds 14 values, starting at 16843044.
    */
   public static final int[] CommonButtonArls = new int[]{
           16843044, 16843045, 16843074, 2130969747, 2130969780, 2130969830, 2130969831, 2130969833, 2130969945, 2130969946,
           2130969947, 2130969990, 2130970000, 2130970001
   };
   /**
    * CornerImageView holds the single value 2130970017.
    */
   public static final int[] CornerImageView = new int[]{
           2130970017
   };
   /**
    * DCodeDialog holds three values: 16842754, 16842994 and 16843087.
    */
   public static final int[] DCodeDialog = new int[]{
           16842754, 16842994, 16843087
   };
   /**
    * divider_actual holds 27 values, at positions 0 to 26. Position 26 reads 2130969862.
    */
   public static final int[] divider_actual = new int[]{
           2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969841, 2130969842, 2130969843,
           2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850, 2130969851, 2130969852, 2130969853,
           2130969854, 2130969855, 2130969857, 2130969858, 2130969860, 2130969861, 2130969862
   };
   /**
    * Dot_Tips_AppearanceText holds 16 values, at positions 0 to 15. Its first twelve are all below
    * 2130968576.
    */
   public static final int[] Dot_Tips_AppearanceText = new int[]{
           16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165,
           2130969181, 2130969190, 2130969867, 2130969922
   };
   /**
    * EndLessKProgress is the one-entry array read by EndLessKProgress_0.
    */
   public static final int[] EndLessKProgress = new int[]{
           2130969917
   };
   /**
    * FlatProgress holds 72 values in ascending order. Its first seven are below 2130968576, so
    * position 7 is the first to read a value of 2130968717 or more.
    */
   public static final int[] FlatProgress = new int[]{
           16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968717, 2130968718, 2130968719,
           2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968987, 2130968988,
           2130968989, 2130968990, 2130968991, 2130968992, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073,
           2130969074, 2130969075, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969088, 2130969089,
           2130969092, 2130969207, 2130969208, 2130969209, 2130969210, 2130969219, 2130969220, 2130969221, 2130969222, 2130969622,
           2130969623, 2130969624, 2130969625, 2130969626, 2130969635, 2130969636, 2130969637, 2130969648, 2130969649, 2130969650,
           2130969725, 2130969733, 2130969789, 2130969790, 2130969791, 2130969792, 2130969793, 2130969794, 2130969795, 2130969824,
           2130969825, 2130969826
   };
   /**
    * FlatProgress_Bar holds three values: 16842804, 2130969076 and 2130969077.
    */
   public static final int[] FlatProgress_Bar = new int[]{
           16842804, 2130969076, 2130969077
   };
   /**
    * GoodView holds 30 values, at positions 0 to 29, starting at 16842927.
    */
   public static final int[] GoodView = new int[]{
           16842927, 16843072, 2130968771, 2130968871, 2130968872, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961,
           2130968962, 2130969455, 2130969457, 2130969510, 2130969522, 2130969587, 2130969588, 2130969645, 2130969819, 2130969821,
           2130969822, 2130969961, 2130969965, 2130969966, 2130969967, 2130969968, 2130969969, 2130969970, 2130969972, 2130969973
   };
   /**
    * GoodViewExtra holds eight values. Position 7 reads 2130968664.
    */
   public static final int[] GoodViewExtra = new int[]{
           16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968664
   };
   /**
    * hideInputContent holds 12 values, ending with 2130970002.
    */
   public static final int[] hideInputContent = new int[]{
           16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970002
   };
   /**
    * imgLayout holds 11 values, starting at 16842960.
    */
   public static final int[] imgLayout = new int[]{
           16842960, 2130968653, 2130968950, 2130968951, 2130969057, 2130969362, 2130969577, 2130969627, 2130969788, 2130970003,
           2130970005
   };
   /**
    * ImgView holds five values: 2130968954, followed by 2130969679 to 2130969682.
    */
   public static final int[] ImgView = new int[]{
           2130968954, 2130969679, 2130969680, 2130969681, 2130969682
   };
   /**
    * LinkTextView holds five values, starting at 16842752.
    */
   public static final int[] LinkTextView = new int[]{
           16842752, 16842970, 2130969611, 2130969614, 2130969932
   };
   /**
    * lottie_typing_text holds three values: 16842964, 2130968664 and 2130968665.
    */
   public static final int[] lottie_typing_text = new int[]{
           16842964, 2130968664, 2130968665
   };
   /**
    * Preference holds the single value 16842948.
    */
   public static final int[] Preference = new int[]{
           16842948
   };
   /**
    * RecyclerBadge holds three values: 16842960, 16842994 and 16842995.
    */
   public static final int[] RecyclerBadge = new int[]{
           16842960, 16842994, 16842995
   };
}
