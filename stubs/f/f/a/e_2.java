// Stand-in for the image picker library's string ids (compiled name f.f.a.e_2). They point at the
// strings in stubs/res/values/strings.xml.
package f.f.a;

public final class e_2 {
    public static final int imagepicker_action_done =
            rallelin.copycatscanshare.R.string.imagepicker_action_done;
    public static final int imagepicker_title_folder =
            rallelin.copycatscanshare.R.string.imagepicker_title_folder;
    public static final int imagepicker_title_image =
            rallelin.copycatscanshare.R.string.imagepicker_title_image;

    private e_2() {
    }
}
