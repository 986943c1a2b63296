package imagescroll;

public class ImageScrollPolicy {
}
