/*
 * Writes the Swing client properties that the macOS Aqua look and feel reads: a small size
 * variant, a button type and a segment position. The constants are the property keys and their
 * accepted values, and the static helpers put them onto a component.
 */
package heed.solarpositionview.view;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * クライアントプロパティユーティリティクラス<br>
 */
class CPClientPropertiesUtils {
    
    /**
     * Key paired with SMALL; CPLabel and CPButton set it only under the Mac look and feel.
     */
    static final String SIZE_VARIANT = "JComponent.sizeVariant";
    static final String SMALL = "small";
    
    /**
     * Values for this key are the SQUARE, GRADIENT and BEVEL constants or one of the SEGMENTED
     * styles.
     */
    static final String BUTTON_TYPE = "JButton.buttonType";
    static final String SQUARE = "square";
    static final String GRADIENT = "gradient";
    static final String BEVEL = "bevel";
    
    /**
     * Takes a position string, such as the "middle" that CPButton passes by default.
     */
    static final String SEGMENT_POSITION = "JButton.segmentPosition";
    static final String SEGMENTED = "segmented";
    static final String SEGMENTED_ROUND_RECT = "segmentedRoundRect";
    static final String SEGMENTED_CAPSULE = "segmentedCapsule";
    static final String SEGMENTED_TEXTURED = "segmentedTextured";
    
    /**
     * コンポーネントのサイズプロパティを "small" にする<br>
     * @param c プロパティを追加するコンポーネントを指定
     */
    static void putSmallSizeProperty(JComponent c) {
        c.putClientProperty(SIZE_VARIANT, SMALL);
    }
    
    /**
     * ボタンのタイププロパティを設定する<br>
     * @param c プロパティを追加するコンポーネントを指定
     * @param bType 設定するボタンのタイプ
     */
    static void putButtonTypeProperty(JComponent c, String bType) {
        c.putClientProperty(BUTTON_TYPE, bType);
    }
    
    /**
     * セグメントとして使用するボタンのクライアントプロパティを設定する<br>
     * javax.swing.AbstractButtonのサブクラスを指定する<br>
     * @param c プロパティを追加するコンポーネントを指定
     * @param sPosition セグメントの位置を指定
     */
    static void putSmallSegmentedProperties(AbstractButton c, String sPosition) {
        // All three properties are set together so the button is drawn small and joined to its
        // neighbours at the given position.
        c.putClientProperty(SIZE_VARIANT, SMALL);
        c.putClientProperty(BUTTON_TYPE, SEGMENTED);
        c.putClientProperty(SEGMENT_POSITION, sPosition);
    }
}
