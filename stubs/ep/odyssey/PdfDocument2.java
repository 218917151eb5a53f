// Stand-in for ep.odyssey.PdfDocument2, the holder of the open native PDF document (see PdfDocument).
package ep.odyssey;

public class PdfDocument2 {
    public PdfDocument document;

    public void setDocument(PdfDocument document) {
        this.document = document;
    }

    public void release() {
        document = null;
    }
}
