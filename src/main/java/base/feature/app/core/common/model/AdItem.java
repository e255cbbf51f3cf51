package base.feature.app.core.common.model;

/**
 * Declared by MainActivity only; it carries nothing.
 */
public class AdItem {
}
