package hook;

public class HookInstaller {
}
