package unnamed;

abstract public class AbstractProtoBase extends StringUtils
{
}
