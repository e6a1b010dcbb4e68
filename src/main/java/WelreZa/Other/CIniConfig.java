package WelreZa.Other;

/**
 * 选项配置文件（ini/gameoption.ini）；目前只作为 CGlobalUnitsEx 的字段类型
 */
public class CIniConfig {
}
