/*
 * Styled text document that shows three heading-and-body sections from screen strings and fills
 * numbered placeholders with figures. Text is built lazily: the constructor only sets up formats
 * and styles, setNewFloorInfoModel marks the text stale, and willRender rebuilds it when stale by
 * clearing the document, appending the sections, then replacing {0} through {11}. Placeholders {0}
 * to {3} take fixed constructor values in blue; {4} to {11} take values from the current
 * NewFloorInfoModel and its HouseSize in red.
 */
package solar5.panels.Basic;

import heed.logging.Logger;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import solar5.Solar5App;

final
class NewInfoDocument extends
                      DefaultStyledDocument {

    private static final
    int HEADING_INDENT = 0;

    private static final
    int BODY_INDENT = 15;

    /**
     * The integer format rounds half-even rather than truncating, so an area of 1234.6 shows as
     * 1,235 in a locale whose grouping separator is a comma.
     */
    private final
    NumberFormat _integerFormat = NumberFormat.getIntegerInstance();

    private final
    NumberFormat _decimalFormat;

    private final
    Style _headingParagraphStyle;

    private final
    Style _headingTextStyle;

    private final
    Style _subheadingTextStyle;

    private final
    Style _redTextStyle;

    private final
    Style _blueTextStyle;

    private final
    Style _defaultStyle;

    private final
    ScreenStringDelegate _screenStringDelegate;

    private final
    String _head1, _body1;

    private final
    String _head2, _body2;

    private final
    String _head3, _body3;

    private final
    int _gridSize;

    private final
    int _originalFloorCount;

    private final
    float _originalTotalArea;

    private
    NewFloorInfoModel _newFloorInfoModel;

    /**
     * Starts false, so the first willRender always builds the text, and becomes false again after
     * each setNewFloorInfoModel.
     */
    private
    boolean _textValid;

    private final
    void clear() {

        try {
            // Paragraph attributes are wiped with replace set to true so the paragraph left after
            // removal carries nothing from the previous build; the default logical style then
            // restores font, size and the 15 indent.
            this.setParagraphAttributes(0, this.getLength(), new SimpleAttributeSet(), true);

            this.remove(0, this.getLength());

            this.setLogicalStyle(0, _defaultStyle);
        }
        catch (BadLocationException ex) { Logger.severe(ex); throw new RuntimeException(ex); }
    }

    private final
    void appendString(String string, Style stringStyle, Style stringParagraphStyle) {

        try {
            int length = this.getLength();

            // A null style inserts plain characters, so body text takes its font, size and indent
            // from the default logical style set in clear.
            this.insertString(length, string, stringStyle);

            if (stringParagraphStyle != null) {

                // Merging without replacing keeps the default style's font while the heading's
                // left indent of 0 overrides 15; since each heading ends in a newline, the range
                // covers just the heading's paragraph.
                this.setParagraphAttributes(
                     length,
                     string.length(),
                     stringParagraphStyle,
              /* boolean replaceExisting */  false);
            }
        }
        catch (BadLocationException ex) { Logger.severe(ex); throw new RuntimeException(ex); }
    }

    private final
    boolean replaceString(String oldString, String newString, AttributeSet attributeSet) {

        try {
            //
            // Only the first occurrence of the old string is replaced.
            //
            String   docText  = this.getText(0, this.getLength());
            // A missing placeholder makes this return false with the text unchanged, and callers
            // ignore the result; searching for the whole {n} token keeps {1} from matching inside
            // {10} or {11}.
            int      oldIndex = docText.indexOf(oldString);
            boolean        r  = (oldIndex >= 0);

            if (r) { this.replace(oldIndex, oldString.length(), newString, attributeSet); }

            return r;
        }
        catch (BadLocationException ex) { Logger.severe(ex); throw new RuntimeException(ex); }
    }

    private final
    String _getScreenString(String resourceKey) { return _screenStringDelegate.getScreenString(resourceKey); }

    private final
    void _validateText() {

        if (! _textValid) {

            final
            String fieldText = "{";

            this.clear();

            this.appendString(_head1, _headingTextStyle, _headingParagraphStyle);
            //
            // Use the default text style for the main body text.
            //
            this.appendString(_body1, null, null);

            this.appendString(_head2, _subheadingTextStyle, _headingParagraphStyle);
            //
            // Use the default text style for the main body text.
            //
            this.appendString(_body2, null, null);

            this.appendString(_head3, _subheadingTextStyle, _headingParagraphStyle);
            //
            // Use the default text style for the main body text.
            //
            this.appendString(_body3, null, null);

            HouseSize houseSize = _newFloorInfoModel.getHouseSize();

            // Both {0} and {1} show the grid size; {0} to {3} come from constructor values, so
            // only {4} onward change with the model.
            this.replaceString(fieldText + 0 + "}", _integerFormat.format(_gridSize), _blueTextStyle);

            this.replaceString(fieldText + 1 + "}", _integerFormat.format(_gridSize), _blueTextStyle);

            this.replaceString(fieldText + 2 + "}", _integerFormat.format(_originalTotalArea), _blueTextStyle);

            this.replaceString(fieldText + 3 + "}", _integerFormat.format(_originalFloorCount), _blueTextStyle);

            this.replaceString(fieldText + 4 + "}", _integerFormat.format(_newFloorInfoModel.getHouseAdjustedSquareFootage()), _redTextStyle);

            this.replaceString(fieldText + 5 + "}", _integerFormat.format(_newFloorInfoModel.getFloorCount()), _redTextStyle);

            // Only {6}, the per-floor adjusted square footage, uses the two-decimal format, so
            // 812.5 shows as 812.50; every other field is rounded to a whole number.
            this.replaceString(fieldText + 6 + "}", _decimalFormat.format(_newFloorInfoModel.getFloorAdjustedSquareFootage()), _redTextStyle);

            this.replaceString(fieldText + 7 + "}", _integerFormat.format(houseSize.getWidth()), _redTextStyle);

            this.replaceString(fieldText + 8 + "}", _integerFormat.format(houseSize.getDepth()), _redTextStyle);

            this.replaceString(fieldText + 9 + "}", _integerFormat.format(_newFloorInfoModel.getCoveragePercent()), _redTextStyle);

            this.replaceString(fieldText + 10 + "}", _integerFormat.format(_newFloorInfoModel.getSiteWidth()), _redTextStyle);

            this.replaceString(fieldText + 11 + "}", _integerFormat.format(_newFloorInfoModel.getSiteDepth()), _redTextStyle);

            // Set only after all replacements, so later paints skip the rebuild until the model
            // changes again.
            _textValid = true;
        }
    }

    NewInfoDocument(ScreenStringDelegate screenStringDelegate,
                    String fontFamily, int bodyFontSize, int headingFontSize, int subheadingFontSize,
                    int gridSize, int originalFloorCount, float originalTotalArea,
                    NewFloorInfoModel newFloorInfoModel) {

        super();

        _integerFormat.setGroupingUsed(true);

        _decimalFormat = NumberFormat.getInstance();
        _decimalFormat.setGroupingUsed(true);
        _decimalFormat.setMinimumFractionDigits(2);
        _decimalFormat.setMaximumFractionDigits(2);

        _screenStringDelegate = screenStringDelegate;

        // Screen strings are read once here; the first five get a trailing newline so each starts
        // its own paragraph, and body3 has none so no empty paragraph follows it.
        _head1 = _getScreenString("head1") + "\n";
        _body1 = _getScreenString("body1") + "\n";
        _head2 = _getScreenString("head2") + "\n";
        _body2 = _getScreenString("body2") + "\n";
        _head3 = _getScreenString("head3") + "\n";
        _body3 = _getScreenString("body3");

        _gridSize = gridSize;
        _originalFloorCount = originalFloorCount;
        _originalTotalArea = originalTotalArea;
        _newFloorInfoModel = newFloorInfoModel;

        if (Solar5App.MAC_OS_X_LAF) {

            bodyFontSize = bodyFontSize - 2;

            // On the Mac look and feel the subheading size is replaced rather than reduced:
            // heading 18 becomes 15 and the subheading becomes 15 whatever size was passed.
            subheadingFontSize = headingFontSize = headingFontSize - 3;
        }

        _headingParagraphStyle = this.addStyle("Heading Paragraph", null);

        _headingTextStyle = this.addStyle("Heading Text", null);
        // The subheading style has the heading text style as parent, so it inherits bold and
        // overrides only the font size.
        _subheadingTextStyle = this.addStyle("Subheading Text", _headingTextStyle);

        _blueTextStyle = this.addStyle("Blue Text", null);
        _redTextStyle = this.addStyle("Red Text", null);

        StyleConstants.setLeftIndent(_headingParagraphStyle, HEADING_INDENT);

        StyleConstants.setFontSize(_headingTextStyle, headingFontSize);
        StyleConstants.setBold(_headingTextStyle, true);

        StyleConstants.setFontSize(_subheadingTextStyle, subheadingFontSize);

        StyleConstants.setForeground(_blueTextStyle, Color.BLUE);
        StyleConstants.setForeground(_redTextStyle, Color.RED);

            _defaultStyle = this.addStyle("Default", null);

              StyleConstants.setFontFamily(_defaultStyle, fontFamily);

              StyleConstants.setFontSize(_defaultStyle, bodyFontSize);

              StyleConstants.setLeftIndent(_defaultStyle, BODY_INDENT);
    }

    final
    NewFloorInfoModel getNewFloorInfoModel() { return _newFloorInfoModel; }

    final
    void setNewFloorInfoModel(NewFloorInfoModel newFloorInfoModel) {

        // Only marks the text stale; the document content changes at the next willRender, not
        // here.
        _newFloorInfoModel = newFloorInfoModel;

        _textValid = false;
    }

    final
    void willRender() {

        _validateText();
    }
}
