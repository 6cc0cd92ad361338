/*
 * A FileProvider subclass with no members of its own, so all its behaviour is inherited.
 */
package rallelin.copycatscanshare;

import androidx.core.content.FileProvider;

public final class CopyCatFileProvider extends FileProvider {
}
