package object;

/**
 * Base of the conference events of the TUP call module.
 */
public class Conf {
}
