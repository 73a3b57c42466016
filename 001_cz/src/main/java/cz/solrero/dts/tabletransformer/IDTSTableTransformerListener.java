/*
 * Callbacks a transformation uses to report its start, each processed row and its end, either
 * normal or unexpected; DTSProgressDialog implements them.
 */
package cz.solrero.dts.tabletransformer;

/** Told about the progress of a DTS transformation. */
public interface IDTSTableTransformerListener {
    void transformationStarted(TableTransformationStartedEvent event);
    void rowTransformationPerformed(TableTransformationRowPerformedEvent event);
    void transformationStopped(TableTransformationStopedEvent event);
    void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event);
}
