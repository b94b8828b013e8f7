package document;

/**
 * How the PDF view fits its pages: to both sides, to the height, or both on a portrait tablet
 * (AUTO); otherwise the view's own fit.
 */
public enum FitMode {
    BOTH, AUTO, HEIGHT
}
